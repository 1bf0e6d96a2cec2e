/*
 * Supplies the Firebase installation ID and FCM token to ServiceHelper callbacks, keeping the
 * first successful result of each in memory and returning it on later calls. Each fetch runs as a
 * Firebase Task and reports through onSuccess or onFailure when it completes. A failure leaves the
 * cached value null, so the next call tries again.
 */
package app.push;

import android.content.Context;

import app.base.ServiceHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmTokenProvider implements ServiceHelper.Launcher {


    private String messagingToken;
    private String installationId;
    private final boolean enabled;

    public FcmTokenProvider() {
        this(true);
    }

    public FcmTokenProvider(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void fetchInstallationId(Context context, final ServiceHelper.LaunchCallback callback) {
        // Calls made before the first task completes each start their own request.
        if (installationId != null) {
            callback.onSuccess(installationId);
            return;
        }
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    installationId = task.getResult();
                    callback.onSuccess(installationId);
                } else {
                    callback.onFailure(task.getException());
                }
            }
        });
    }

    @Override
    public void fetchFcmToken(Context context, final ServiceHelper.LaunchCallback callback) {
        // When disabled, the callback is never called, neither onSuccess nor onFailure, while
        // fetchInstallationId still works.
        if (!enabled) return;

        if (messagingToken != null) {
            callback.onSuccess(messagingToken);
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    messagingToken = task.getResult();
                    callback.onSuccess(messagingToken);
                } else {
                    callback.onFailure(task.getException());
                }
            }
        });

    }
}
