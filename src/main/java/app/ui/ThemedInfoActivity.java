/*
 * Base for an info screen. onCreate inflates the subclass layout, fills in the version and user
 * lines, and wires the help, log-removal and clear buttons, each only if its view id exists in the
 * layout. Log removal opens a confirm dialog tagged "logs_removal", whose positive answer reaches
 * onPositive and clears the logs; the clear button calls onClearData. onThemeApplied restyles the
 * header, the buttons and the subclass info views from the theme's text styles, and the progress
 * dialog is turned off.
 */
package app.ui;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import app.AnimRes;
import app.DrawableIds;
import app.ResStrings;
import app.ViewIds;
import app.BaseApplication;
import app.dialog2.ConfirmDialogFragment;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.auth.User;

import logging.Logger;

public abstract class ThemedInfoActivity extends AbstractActivity implements ConfirmDialogFragment.PositiveListener {

    private TextView versionText;
    private TextView userText;
    private TextView headerText;
    private TextView helpButton;
    private TextView logsRemovalButton;
    private TextView clearButton;

    /**
     * Static because it needs only the clicked view's context.
     */
    private static void openSupport(View view) {
        Context context = view.getContext();
        Logger.showSupport(context);
    }

    private void onRemoveLogsClicked(View view) {
        showLogsRemovalDialog();
    }

    private void onClearClicked(View view) {
        onClearData();
    }

    private void tintCompoundIcon(TextView textView, int color) {
        // Every styled view gets this same drawable resource; a null drawable leaves the view
        // unchanged.
        Drawable icon = ContextCompat.getDrawable(this, DrawableIds.resourceId);
        if (icon != null) {
            // Mutates the drawable so the tint applies only to this copy and not to other uses of
            // the resource.
            icon = icon.mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            // Replaces any existing compound drawables; the icon sits at the end edge, which is
            // the right side in left-to-right layouts.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
        }
    }

    @Override
    public void onPositive(String tag) {
        // Only the logs-removal confirmation clears logs; other confirm dialogs that reach this
        // listener are ignored.
        if ("logs_removal".equals(tag)) {
            Logger.clearLogs(this);
        }
    }

    protected void showLogsRemovalDialog() {
        ConfirmDialogFragment
                .newSimpleDialog("logs_removal")
                .show(getSupportFragmentManager(), "logs_removal");
    }

    protected abstract int getLayoutResId();

    protected abstract TextView[] getInfoTextViews();

    protected abstract void onClearData();

    @Override
    protected boolean usesCommunicationService() {
        return true;
    }

    @Override
    protected boolean isProgressDialogEnabled() {
        // Because this returns false, none of onServiceConnected, onResumeFragments and
        // onOnlineChanged show or dismiss the progress dialog on this screen.
        return false;
    }

    @Override
    protected void onThemeApplied(AppTheme theme) {
        super.onThemeApplied(theme);

        // One text style drives the header, buttons and info views; the header and buttons then
        // override the size, and the header also overrides the colour.
        TextStyle deviceTextStyle = theme.getTextStyle(theme.export.getProjectMenuStyle().getDeviceAddTextStyle());

        if (headerText != null) {
            ThemeUtils.applyTextStyle(headerText, theme, deviceTextStyle);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
            headerText.setTextColor(theme.getPrimaryColor());
        }

        // Parsed once, so every icon is tinted with the style's text colour.
        @ColorInt int deviceTextColor = theme.parseColor(deviceTextStyle);

        if (clearButton != null) {
            ThemeUtils.applyTextStyle(clearButton, theme, deviceTextStyle);
            clearButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            tintCompoundIcon(clearButton, deviceTextColor);
        }
        if (helpButton != null) {
            ThemeUtils.applyTextStyle(helpButton, theme, deviceTextStyle);
            helpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            tintCompoundIcon(helpButton, deviceTextColor);
        }

        if (logsRemovalButton != null) {
            ThemeUtils.applyTextStyle(logsRemovalButton, theme, deviceTextStyle);
            logsRemovalButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            tintCompoundIcon(logsRemovalButton, deviceTextColor);
        }

        // Info views keep the style's own text size, and each one gets the same trailing icon.
        TextView[] infoTextViews = getInfoTextViews();
        for (TextView infoText : infoTextViews) {
            ThemeUtils.applyTextStyle(infoText, theme, deviceTextStyle);
            tintCompoundIcon(infoText, deviceTextColor);
        }

        // The user and version lines use the separate description style, without icons.
        TextStyle infoTextStyle = theme.getTextStyle(theme.devices.getDescriptionTextStyle());

        ThemeUtils.applyTextStyle(this.userText, theme, infoTextStyle);
        ThemeUtils.applyTextStyle(this.versionText, theme, infoTextStyle);
    }

    @Override
    public ScreenStyle getProjectStyle(AppTheme selectedTheme) {
        return super.getProjectStyle(selectedTheme);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super, so the close-exit animation replaces the default transition.
        overridePendingTransition(AnimRes.stay, AnimRes.closeExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below; any view missing from it leaves its
        // field null, and the theme step skips it.
        setContentView(getLayoutResId());

        setTitle(ResStrings.screenTitle);

        setupBackNavigation();

        BaseApplication app = (BaseApplication) getApplication();
        User user = app.getCurrentUser();

        headerText = (TextView) findViewById(ViewIds.headerId);

        versionText = (TextView) findViewById(ViewIds.versionId);
        if (versionText != null) {
            // Combines the app version with a fixed string as "%s (%s)", then places the result in
            // the versionFormat string.
            String appVersion = String.format("%s (%s)", app.getAppVersion(), "15.11.2021 02:25");
            versionText.setText(getString(ResStrings.versionFormat, appVersion));
        }

        userText = (TextView) findViewById(ViewIds.userId);
        if (userText != null) {
            userText.setText(getString(ResStrings.userFormat, user.login));
        }

        helpButton = (TextView) findViewById(ViewIds.helpId);
        if (helpButton != null) {
            helpButton.setOnClickListener(ThemedInfoActivity::openSupport);
        }

        logsRemovalButton = (TextView) findViewById(ViewIds.logsRemovalId);
        if (logsRemovalButton != null) {
            logsRemovalButton.setOnClickListener(this::onRemoveLogsClicked);
        }

        clearButton = (TextView) findViewById(ViewIds.clearId);
        if (clearButton != null) {
            clearButton.setOnClickListener(this::onClearClicked);
        }
    }
}
