package app.base;

import android.content.Context;

public final class ServiceHelper {

    public ServiceHelper(Launcher app) {
        this.app = app;
    }

    private final Launcher app;

    public void startService(Context context, LaunchCallback callback) {
        app.start(context, callback);
    }

    public void stopService(Context context, LaunchCallback callback) {
        app.stop(context, callback);
    }

    /**
     * Callback for successful or failed operations.
     */
    public interface LaunchCallback {

        void onSuccess(String taskId);

        void onFailure(Exception ex);

    }

    public interface Launcher {

        void start(Context context, LaunchCallback callback);

        void stop(Context context, LaunchCallback callback);

    }

}
