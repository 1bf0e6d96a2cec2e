/*
 * Binds an already-inflated root to its two required children, the seek bar and the auto switch,
 * looked up in that order. There is no inflate method; the root is cast to ConstraintLayout. The
 * first missing child stops binding with an exception that names it.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import cc.zenbefen.widget.themed.HintSeekBarLayout;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

/**
 * Typed handles for R.layout.font_size_block, a merge layout inflated into its FontSizeBlock.
 */
public final class FontSizeBlockBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HintSeekBarLayout seekBar;

    @NonNull
    public final SwitchTextLayout autoSwitch;

    private FontSizeBlockBinding(@NonNull ConstraintLayout rootView, @NonNull HintSeekBarLayout seekBar,
            @NonNull SwitchTextLayout autoSwitch) {
        this.rootView = rootView;
        this.seekBar = seekBar;
        this.autoSwitch = autoSwitch;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FontSizeBlockBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so the error below always names the view that was
        // not found.
        int id = R.id.seek_bar;
        HintSeekBarLayout seekBar = ViewBindings.findChildViewById(rootView, id);
        if (seekBar != null) {
            id = R.id.auto_switch;
            SwitchTextLayout autoSwitch = ViewBindings.findChildViewById(rootView, id);
            // The switch is looked up only after the seek bar is found, so a layout missing both
            // reports the seek bar.
            if (autoSwitch != null) {
                // A root that is not a ConstraintLayout fails here with a ClassCastException.
                return new FontSizeBlockBinding((ConstraintLayout) rootView, seekBar, autoSwitch);
            }
        }
        // Reached when either lookup returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
