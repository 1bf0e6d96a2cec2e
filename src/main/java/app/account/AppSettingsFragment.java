/*
 * Loads the application settings over HTTP whenever the screen resumes and cancels the load when
 * it pauses, and fetchSettings cancels any earlier request first, so one request at most is in
 * flight. A non-null result is stored on the application object and passed to the host activity if
 * it implements AuthCallbacks. A missing body or a failed call becomes a warning there instead. A
 * network monitor, created with the view and stopped with it, decides which warning text to show.
 */
package app.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseApplication;
import app.launcher.ResetPasswordStrings;

import com.zenbefen.android.communication.transport.http.ZenbefenHttpClient;
import com.zenbefen.android.model.AppSettings;

import network.NetworkMonitors;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class AppSettingsFragment extends BaseNetworkFragment {

    /**
     * Created in onViewCreated and stopped in onDestroyView. Only the response callback reads it,
     * to tell a server error from a lost connection.
     */
    private NetworkMonitors.NetworkMonitorApi connectionHelper;
    /**
     * The pending request, or null when none is running. cancelSettingsRequest clears it.
     */
    private Call<AppSettings> settingsCall;

    public void cancelSettingsRequest() {
        if (this.settingsCall != null) {
            this.settingsCall.cancel();
            this.settingsCall = null;
        }
    }

    public void fetchSettings() {
        // Cancelling first keeps a repeated call from leaving an earlier request running next to
        // the new one.
        cancelSettingsRequest();

        BaseApplication application = (BaseApplication) requireActivity().getApplication();
        this.settingsCall = ZenbefenHttpClient.create(application).fetchAppSettings();
        this.settingsCall.enqueue(new Callback<AppSettings>() {
            @Override
            public void onResponse(Call<AppSettings> c, Response<AppSettings> response) {
                AppSettings settings = response.body();

                Activity activity = getActivity();

                if (activity != null && settings != null) {
                    ((BaseApplication) activity.getApplication()).setAppSettings(settings);
                }

                if (activity instanceof AuthCallbacks) {
                    // A null body, such as a non-successful HTTP status gives, is reported as a
                    // server error when the device is connected and as no connection otherwise.
                    if (settings == null) {
                        ((AuthCallbacks) activity).showWarning(getString(connectionHelper.isConnected() ? ResetPasswordStrings.errorServer : ResetPasswordStrings.errorNoConnection));
                    } else {
                        ((AuthCallbacks) activity).onSettingsLoaded(settings);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppSettings> call, Throwable t) {
                // Calls cancelled by onPause or by a new fetch also arrive here. They are dropped
                // so that no warning appears.
                if (call.isCanceled()) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof AuthCallbacks) {
                    ((AuthCallbacks) activity).showWarning(getString(ResetPasswordStrings.errorServer));
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.connectionHelper = NetworkMonitors.create(requireContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.connectionHelper.stop(requireContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelSettingsRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchSettings();
    }
}
