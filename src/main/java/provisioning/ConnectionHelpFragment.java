/*
 * Shows a help screen, built from a title, a markdown message and an icon, that sends the user to
 * Wi-Fi settings or, when location is required and off, to location settings. On resume, if no
 * Wi-Fi network is connected or the connected one lacks internet capability, it swaps the content
 * for a progress bar. It then re-checks through a Handler until that condition clears or a
 * 60-second deadline passes. onPause, onDestroyView and the back button cancel pending re-checks
 * through the shared message code. The back button either leaves the progress state or asks the
 * hosting activity to retry the connection.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import cc.zenbefen.provisioning.utils.WifiManagerProvider;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;
import com.zenbefen.android.utils.icons.IconManager;
import logging.Logger2;
import network.WifiNetworkFinder;

import java.util.List;
import io.noties.markwon.Markwon;
import io.noties.markwon.html.HtmlPlugin;

public class ConnectionHelpFragment
        extends ThemedFragment {

    private ZenbefenImageView image;
    private ThemedTextView titleView;
    private ThemedTextView messageView;
    private ThemedButton actionButton;
    private ThemedProgressBar progressBar;
    private Group contentGroup;
    /**
     * Carries the re-check loop's pending message; cleared in onPause, onDestroyView and by the
     * back button while progress is shown.
     */
    private Handler timeoutHandler;

    /**
     * Wall-clock time in milliseconds after which re-checks stop waiting; 0 until onResume sets it
     * to now plus 60000.
     */
    private long deadline = 0;

    /**
     * Filled in onViewCreated from saved state or, on first creation, from the arguments; the keys
     * title, message and image must match newInstance and onSaveInstanceState.
     */
    private String title;
    private String message;
    private IconManager.Icon2 icon;

    public ConnectionHelpFragment() {
    }

    public static ConnectionHelpFragment newInstance(String title, String message, IconManager.Icon2 icon) {
        ConnectionHelpFragment fragment = new ConnectionHelpFragment();
        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putString("message", message);
        args.putParcelable("image", icon);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A missing LocationManager counts as enabled. GPS counts only when listed and on; otherwise
     * the network provider's state decides, and a device listing neither returns false.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager)
                requireContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return true;
        }

        List<String> providers = locationManager.getAllProviders();
        if (providers.contains(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    // True when no Wi-Fi network is found or the connected one lacks the internet capability.
    private boolean hasInternet() {
        final WifiManager wifiManager = WifiManagerProvider.getWifiManager(this);
        if (wifiManager == null) {
            return false;
        }

        // A missing ConnectivityManager returns false, as do capabilities that come back null for
        // the found network.
        final ConnectivityManager cm = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final Network networkDevice = WifiNetworkFinder.findConnectedWifiNetwork(cm);
            if (networkDevice == null) {
                return true;
            } else {
                final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(networkDevice);
                return networkCapabilities != null &&
                        !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        return false;
    }

    // On API 23-25 and 28+ the location has to be enabled before a Wi-Fi network is picked.
    private void updateView() {
        // Example: on API 26 the first part is true and location is never checked; on API 29 the
        // result depends on isLocationEnabled alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                || isLocationEnabled()) {
            titleView.setText(title);
            messageView.setVisibility(View.VISIBLE);
            actionButton.setText(StringIds.action_wifi_settings);
        } else {
            // The message is hidden but keeps its space in the layout, and the button leads to
            // location settings.
            titleView.setText(StringIds.title_location_disabled);
            messageView.setVisibility(View.INVISIBLE);
            actionButton.setText(StringIds.action_location_settings);
        }
    }

    private void showContent() {
        updateView();
        progressBar.setVisibility(View.GONE);
        contentGroup.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        contentGroup.setVisibility(View.INVISIBLE);
        // Message code 100 is shared with the handler, onPause, onDestroyView and the back
        // button. Each call schedules one re-check, and the handler calls back here to schedule
        // the next. Example:
        // re-checks land near 15, 30, 45 and 60 s after onResume, and the one at 60 s finds the
        // deadline passed and shows content.
        timeoutHandler.sendEmptyMessageDelayed(100, 15000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed first so the labels reflect the current location state each time the fragment
        // returns.
        updateView();
        if (hasInternet()) {
            // Each resume starts a fresh 60-second window, compared against
            // System.currentTimeMillis in the handler.
            deadline = System.currentTimeMillis() + 60000L;
            showProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending re-check so none runs while paused; onResume schedules a new one if
        // still needed.
        timeoutHandler.removeMessages(100);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putParcelable("image", icon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(LayoutIds.fragment_connection_help, container, false);

        titleView = fragmentView.findViewById(ViewIds.title);
        messageView = fragmentView.findViewById(ViewIds.message);

        image = fragmentView.findViewById(ViewIds.image);

        contentGroup = fragmentView.findViewById(ViewIds.content);
        progressBar = fragmentView.findViewById(ViewIds.progress);
        actionButton = fragmentView.findViewById(ViewIds.action_button);
        actionButton.setOnClickListener(clickListener);

        View backButton = fragmentView.findViewById(ViewIds.back_button);
        backButton.setOnClickListener(clickListener);

        // No looper is passed, so messages are handled on the thread that runs onCreateView.
        timeoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // While the condition still holds and the deadline is ahead, showProgress
                // schedules another re-check; once it clears or time runs out the content returns.
                // Other message codes return false as unhandled.
                if (msg.what == 100) {
                    if (hasInternet()) {
                        long milli = System.currentTimeMillis();
                        if (milli < deadline) {
                            showProgress();
                        } else {
                            showContent();
                        }
                    } else {
                        showContent();
                    }
                    return true;
                }
                return false;
            }
        });

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending re-checks so the callback does not touch views of a destroyed layout.
        timeoutHandler.removeMessages(100);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.back_button) {
                // Back while waiting cancels re-checks and shows the content in place, the same
                // steps as showContent; back from the content asks the activity, if it implements
                // ProvisioningListener, to retry.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    timeoutHandler.removeMessages(100);
                    updateView();
                    progressBar.setVisibility(View.GONE);
                    contentGroup.setVisibility(View.VISIBLE);
                } else {
                    if (getActivity() instanceof ProvisioningListener) {
                        ((ProvisioningListener) getActivity()).retryConnection();
                    }
                }
            } else {
                // This branch checks location state directly, without the API-level test that
                // updateView applies.
                if (isLocationEnabled()) {
                    try {
                        // If the network picker cannot be launched, the error is logged and plain
                        // Wi-Fi settings open instead.
                        startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                    } catch (Throwable e) {
                        Logger2.logError("ManualConnect", "", e);
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 2000 ties this launch to onActivityResult, which refreshes the
                    // labels once location is on.
                    startActivityForResult(intent, 2000);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            if (isLocationEnabled()) {
                updateView();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state wins over the arguments, so values survive recreation; both carry the same
        // three keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            icon = savedInstanceState.getParcelable("image");
        }

        // A null or empty message leaves messageView as laid out; otherwise Markwon renders it as
        // markdown with HTML tags allowed.
        if (!TextUtils.isEmpty(message)) {
            Markwon.builder(requireContext())
                    .usePlugin(HtmlPlugin.create())
                    .build()
                    .setMarkdown(messageView, message);
        }

        super.onViewCreated(view, savedInstanceState);
        updateView();
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View fragmentView, final AppTheme appTheme) {
        super.applyExtraTheme(fragmentView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        // Shows the stored icon and tints it with the theme's primary color.
        image.setZenbefenImage(icon);
        image.setColorFilter(appTheme.getPrimaryColor());

        ThemeUtils.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }
}
