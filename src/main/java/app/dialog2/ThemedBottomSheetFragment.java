/*
 * Builds a Material bottom sheet dialog whose content view comes from the subclass and is themed
 * at creation time. onCreateDialog inflates the content through createContentView, sets it on a
 * BottomSheetDialog and applies the current theme. onStart then finds the sheet view in the dialog
 * window and keeps its BottomSheetBehavior for expand. When disableDragging was called earlier,
 * onStart also makes the sheet neither hideable nor draggable. Because isBottomSheet returns true,
 * the base class also resizes the window on configuration and multi-window changes.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import app.res.DesignIds;
import cc.zenbefen.themes.AppTheme;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.core.ThemesManager;
import app.util.DimenUtils;

public abstract class ThemedBottomSheetFragment extends ThemedDialogFragment {

    /**
     * Null until onStart finds the sheet, so calling expand before then does nothing.
     */
    private BottomSheetBehavior<? extends View> behavior;
    /**
     * Read only in onStart, so disableDragging has to be called before then to take effect.
     */
    private boolean draggable = true;

    @Override
    protected void applyBackground(View view, AppTheme theme) {
        view.setBackgroundColor(theme.widgetSettings.body.getBackgroundColor(theme));
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    protected void disableDragging() {
        this.draggable = false;
    }

    protected void expand() {
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected void applyCurrentTheme(View view, Bundle savedInstanceState) {
        AppTheme currentTheme = ThemesManager.getInstance().findCurrentTheme();
        if (currentTheme != null) {
            applyTheme(view, currentTheme);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        BottomSheetDialog dialog = new BottomSheetDialog(context, DimenUtils.getBottomSheetTheme());

        View view = createContentView(LayoutInflater.from(context));
        dialog.setContentView(view);
        // The theme is applied here because the content view is built in onCreateDialog;
        // applyTheme skips the work if the same theme was already applied to this view.
        applyCurrentTheme(view, savedInstanceState);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Any lookup step can return null, and the behavior is then left unset and
                // dragging stays as the dialog defines it.
                View bottomSheet = window.getDecorView().findViewById(DesignIds.bottomSheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                    this.behavior = behavior;
                    if (!draggable) {
                        behavior.setHideable(false);
                        behavior.setDraggable(false);
                    }
                }
            }
        }
    }
}
