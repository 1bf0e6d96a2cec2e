/*
 * Thin wrapper that forwards installation-id and messaging-token requests to the Launcher it was
 * built with. BaseApplication builds it in onCreate from the subclass launcher; results come back
 * through LaunchCallback as a string or an exception.
 */
package app.base;

import android.content.Context;

public final class ServiceHelper {

    public ServiceHelper(Launcher app) {
        this.app = app;
    }

    private final Launcher app;

    public void fetchInstallationId(Context context, LaunchCallback callback) {
        app.fetchInstallationId(context, callback);
    }

    public void fetchFcmToken(Context context, LaunchCallback callback) {
        app.fetchFcmToken(context, callback);
    }

    /**
     * Callback for successful or failed operations.
     */
    public interface LaunchCallback {

        void onSuccess(String taskId);

        void onFailure(Exception ex);

    }

    public interface Launcher {

        void fetchInstallationId(Context context, LaunchCallback callback);

        void fetchFcmToken(Context context, LaunchCallback callback);

    }

}
