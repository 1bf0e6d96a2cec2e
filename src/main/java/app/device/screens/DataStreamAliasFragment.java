/*
 * Edits the alias of one device data stream on a toolbar screen. newInstance packs the device id,
 * the data stream id and an AliasNameAndLabel into the arguments, and onViewCreated reads them
 * back, or reads them from saved state, to fill the subtitle and the input. onPause hides the
 * keyboard, checks the input and, when it reports no error, copies the text into the label and
 * sends a SetDeviceDataStreamAliasAction. The navigation button only tells a hosting activity that
 * implements Listener.
 */
package app.device.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.dialog2.ResponsiveToolbarFragment;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.binding.ScrollToolbarBinding;
import app.filters.HostnameFilter;
import app.util.DimenUtils;

import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.action.device.SetDeviceDataStreamAliasAction;

import resid.IntegerIds;
import resid.StringIds;

public class DataStreamAliasFragment extends ResponsiveToolbarFragment {

    private ScrollToolbarBinding binding;
    private int dataStreamId;
    private int deviceId;

    private AliasNameAndLabel aliasLabel;

    /**
     * The three keys written here are the same ones onSaveInstanceState writes and onViewCreated
     * reads, so renaming one means renaming it in all three places.
     */
    public static DataStreamAliasFragment newInstance(int deviceId, int dataStreamId, AliasNameAndLabel aliasLabel) {
        DataStreamAliasFragment fragment = new DataStreamAliasFragment();
        Bundle args = new Bundle(3);
        args.putParcelable("aliasLabel", aliasLabel);
        args.putInt("dataStreamId", dataStreamId);
        args.putInt("deviceId", deviceId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return binding.scrollView.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    /**
     * Copies the input text into aliasLabel only when the input layout reports no error, and
     * returns whether it did; onPause uses the result to decide whether to send the update.
     */
    public boolean applyAlias() {
        if (binding.inputLayout.getError() == null) {
            aliasLabel.alias = binding.inputLayout.getText();
            return true;
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ScrollToolbarBinding.inflate(inflater, container, false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(
                view -> onNavigationClicked(view)
        );
        // The LengthFilter below cuts typed text at the maxAliasLength resource value, separately
        // from the 50 given to setMaxSymbols, and HostnameFilter limits which characters can be
        // typed.
        binding.inputLayout.setRequired(true);
        binding.inputLayout.setMaxSymbols(50);
        // setFilters replaces any filters the edit text already had, so both filters must be
        // passed in this one array.
        binding.inputLayout.getEditText().setFilters(new InputFilter[] {
                new HostnameFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(IntegerIds.maxAliasLength)) });
        // Insets are routed to applyWindowInsets, which pads the app bar and the content so they
        // clear the system bars.
        binding.getRoot().setOnApplyWindowInsetsListener(
                (v, insets) -> applyWindowInsets(v, insets)
        );
        // Consume touches so they don't reach views underneath
        binding.getRoot().setOnTouchListener((view, motionEvent) -> true);

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This runs on every pause of the screen, so leaving it or sending it to the background
        // both try to save the alias.
        DimenUtils.hideKeyboard(requireActivity(), binding.inputLayout.getEditText());

        if (applyAlias()) {
            // Sends the same text that applyAlias just stored in aliasLabel;
            // DataStreamAliasesFragment patches its list when the matching successful response
            // arrives.
            sendAction(new SetDeviceDataStreamAliasAction(deviceId, dataStreamId,
                    binding.inputLayout.getText()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DimenUtils.showKeyboard(binding.inputLayout.getEditText(), requireActivity().getWindow());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onViewCreated can restore the screen from these keys instead of the
        // arguments after recreation.
        outState.putInt("dataStreamId", dataStreamId);
        outState.putInt("deviceId", deviceId);
        outState.putParcelable("aliasLabel", aliasLabel);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        // Saved state wins over the arguments. Since onPause has already run applyAlias by the
        // time state is saved, the restored aliasLabel normally holds the edited text.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            dataStreamId = savedInstanceState.getInt("dataStreamId");
            deviceId = savedInstanceState.getInt("deviceId");
            aliasLabel = savedInstanceState.getParcelable("aliasLabel");
        }

        // With no label, the subtitle, the empty-input error and the text are all left unset.
        if (aliasLabel != null) {
            // The formatted title is also put into the error shown when the input is empty.
            String title = getString(StringIds.aliasTitleFormat, aliasLabel.label);
            binding.subtitleText.setText(title);
            binding.inputLayout.setEmptyError(getString(StringIds.emptyAliasError, title));
            binding.inputLayout.setText(aliasLabel.alias);
        }

    }

    private WindowInsets applyWindowInsets(View view, WindowInsets insets) {
        // The top inset pads the app bar so the toolbar sits below the status bar, and the bottom
        // inset pads the content while its start and end padding are kept.
        binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        binding.contentLayout.setPaddingRelative(
                binding.contentLayout.getPaddingStart(),
                0,
                binding.contentLayout.getPaddingEnd(),
                insets.getSystemWindowInsetBottom());

        return insets;
    }

    private void onNavigationClicked(View view) {
        // Only the activity is checked for Listener, not a parent fragment.
        if (requireActivity() instanceof Listener) {
            ((Listener) requireActivity()).onAliasClosed();
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        ProvisioningStyle provisioningStyle = appTheme.provisioning;

        // Colours the icon and styles both text views from the provisioning section of the theme,
        // using the device setup screen's title and message text styles.
        binding.iconView.setTextColor(appTheme.parseColor(provisioningStyle.getIconColor()));
        binding.subtitleText.applyTextStyle(appTheme, appTheme.getTextStyle(provisioningStyle.getDeviceSetupScreenStyle().getTitleTextStyle()));
        binding.titleText.applyTextStyle(appTheme, appTheme.getTextStyle(provisioningStyle.getDeviceSetupScreenStyle().getMessageTextStyle()));
    }

    /**
     * Implemented by the hosting activity to close this screen.
     */
    public interface Listener {
        void onAliasClosed();
    }
}
