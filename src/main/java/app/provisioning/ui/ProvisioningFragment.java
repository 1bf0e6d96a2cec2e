/*
 * Shows the empty "no devices" screen. Its two buttons pass their clicks to the hosting activity,
 * but only when that activity implements the matching listener interface. The constructor button
 * is visible only when the Application reports widget support, and that is checked again after the
 * view is created, on every resume, and whenever a login response arrives. Theme styles are
 * applied to the title, prompt and device image, and the bottom system inset becomes bottom
 * padding.
 */
package app.provisioning.ui;

import cc.zenbefen.widget.ThemeUtils;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.dashboard2.ThemedBackgroundFragment;
import app.provisioning.ProvisioningFinalFragment;
import app.res2.WidgetListHost;
import app.ui.binding.FrShellNoDevicesBinding;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.utils.icons.IconManager;

public class ProvisioningFragment extends ThemedBackgroundFragment {

    private FrShellNoDevicesBinding binding;

    public interface ProvisioningListener {
        void onCloseRequested();
    }

    public static ProvisioningFragment newInstance() {
        return new ProvisioningFragment();
    }

    /**
     * Shows the button only when the Application is a WidgetListHost whose hasWidgetSupport()
     * returns true; any other Application gets GONE, so the button takes no layout space. Needs
     * binding to be set, so it must only run after onCreateView.
     */
    private void updateCloseVisibility() {
        Application application = requireActivity().getApplication();
        if (application instanceof WidgetListHost
                && ((WidgetListHost) application).hasWidgetSupport()) {
            binding.constructorButton.setVisibility(View.VISIBLE);
        } else {
            binding.constructorButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The false argument leaves the root unattached, because the fragment manager adds the
        // returned view to the container itself.
        binding = FrShellNoDevicesBinding.inflate(inflater, container, false);

        binding.addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity parent = getActivity();
                // getActivity() can return null after detach, and instanceof is false for null, so
                // a click with no suitable host does nothing.
                if (parent instanceof ProvisioningFinalFragment.FinishClickListener) {
                    ((ProvisioningFinalFragment.FinishClickListener) parent).onFinishClick();
                }
            }
        });
        binding.constructorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity parent = getActivity();
                if (parent instanceof ProvisioningListener) {
                    ((ProvisioningListener) parent).onCloseRequested();
                }
            }
        });

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Only the bottom inset becomes padding, so content stays above the navigation
                // area; start, top and end padding are reset to zero. The insets are returned
                // unconsumed so child views still receive them.
                v.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateCloseVisibility();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks for a fresh inset dispatch so the listener set in onCreateView gets the current
        // insets for this view.
        ViewCompat.requestApplyInsets(view);

        updateCloseVisibility();
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);

        // Other response types leave the button as it is; a login can change what the Application
        // reports.
        if (serverResponse instanceof LoginResponse) {
            updateCloseVisibility();
        }
    }

    @Override
    protected void applyExtraTheme(View container, AppTheme appTheme) {
        // Uses binding, so theming has to happen while the view exists.
        ProvisioningStyle style = appTheme.provisioning;

        ThemeUtils.applyTextStyle(binding.titleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(binding.promptText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

        binding.deviceImage.setZenbefenImageWithColor(IconManager.getDeviceIcon(), appTheme.getPrimaryColor());
    }

}
