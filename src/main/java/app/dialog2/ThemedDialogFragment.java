/*
 * Base dialog fragment that themes its view from the current app theme and sizes its dialog window
 * for orientation and multi-window mode. applyTheme records the applied theme's name so a second
 * call with the same theme does nothing, then calls the background and extra-theme hooks that
 * subclasses override. Resizing runs in onStart when isResizable is true. It runs again on
 * configuration and multi-window changes when the fragment is also a bottom sheet. Subclasses
 * choose this behavior through isBottomSheet, usesFullWidth and isResizable.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

import app.core.ThemesManager;
import app.ui.ThemedActivity;

public class ThemedDialogFragment extends DialogFragment {

    /**
     * Name of the last applied theme; null means nothing has been applied to the current view yet.
     */
    private String themeName;

    private Drawable createBackgroundDrawable(AppTheme theme) {
        // The default background is a rounded shape filled with the theme's picker background
        // color.
        return ThemeUtils.createRoundedDrawable(requireContext(), theme.widgetSettings.picker.getBackgroundColor(theme));
    }

    protected void applyBackground(View view, AppTheme theme) {
        view.setBackground(createBackgroundDrawable(theme));
    }

    protected void applyExtraTheme(View view, AppTheme theme) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Plain dialogs are sized only once in onStart, and only resizable bottom sheets follow
        // later changes.
        if (isBottomSheet() && isResizable()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    resizeWindow(window, ((ThemedActivity) requireActivity()).isInMultiWindow());
                }
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isBottomSheet() && isResizable()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    resizeWindow(window, ((ThemedActivity) requireActivity()).isInMultiWindow());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null && isResizable()) {
                resizeWindow(window, ((ThemedActivity) requireActivity()).isInMultiWindow());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        if (theme != null) {
            applyTheme(view, theme);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next dialog or view this fragment creates is new, so it is themed again.
        themeName = null;
    }

    protected final void applyTheme(View view, AppTheme theme) {
        // Compares by name, so switching to a different theme reapplies the hooks while repeating
        // the same theme is skipped.
        if (theme.isSame(themeName)) {
            return;
        }
        this.themeName = theme.getName();
        applyBackground(view, theme);
        applyExtraTheme(view, theme);
    }

    /**
     * Full-width dialogs fill the visible display frame, except in landscape, where they take 60%
     * of the display width and the frame height; in landscape multi-window that 60% applies only
     * when the window is more than 1.5 times as wide as it is tall. Other dialogs change only in
     * landscape, to 60% width and wrap-content height. Non-full-width dialogs in portrait are left
     * as they are.
     */
    protected void resizeWindow(Window window, boolean isInMultiWindowMode) {
        Resources r = getResources();
        Configuration currentConfig = r.getConfiguration();

        if (usesFullWidth()) {
            if (currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Rect visibleFrame = new Rect();
                requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

                if (((ThemedActivity) requireActivity()).isInMultiWindow()) {
                    // Multiplying by 1.0f forces float division; for example 1280 by 800 dp gives
                    // 1.6, above 1.5, so the width is cut to 60%, while 1000 by 800 gives 1.25 and
                    // the window fills the frame.
                    float aspectRatio = (currentConfig.screenWidthDp * 1.0f) / currentConfig.screenHeightDp;
                    if (aspectRatio > 1.5f) {
                        // Multiplication happens before integer division, so a 2400 pixel wide
                        // display gives 2400 * 6 / 10 = 1440 pixels with no early truncation.
                        window.setLayout(r.getDisplayMetrics().widthPixels * 6 / 10, visibleFrame.height());
                    } else {
                        window.setLayout(visibleFrame.width(), visibleFrame.height());
                    }
                } else {
                    window.setLayout(r.getDisplayMetrics().widthPixels * 6 / 10, visibleFrame.height());
                }
            } else {
                Rect visibleFrame = new Rect();
                requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                window.setLayout(visibleFrame.width(), visibleFrame.height());
            }
        } else {
            if (currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In multi-window landscape with a ratio of 1.5 or less, the existing layout is
                // kept.
                if (isInMultiWindowMode) {
                    float aspectRatio = (currentConfig.screenWidthDp * 1.0f) / currentConfig.screenHeightDp;
                    if (aspectRatio > 1.5f) {
                        window.setLayout(r.getDisplayMetrics().widthPixels * 6 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    window.setLayout(r.getDisplayMetrics().widthPixels * 6 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * ThemedBottomSheetFragment overrides this to return true, which enables resizing on later
     * configuration changes.
     */
    protected boolean isBottomSheet() {
        return false;
    }

    /**
     * When true, the dialog takes the height of the visible frame instead of wrapping its content.
     */
    protected boolean usesFullWidth() {
        return false;
    }

    protected boolean isResizable() {
        return true;
    }
}
