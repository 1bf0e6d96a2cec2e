/*
 * Binds the linearTextFrameAlt layout, a LinearLayout root containing a themed text view and a
 * FrameLayout. bind looks up the text first and then the frame, and throws naming whichever is
 * missing first. inflate builds the tree and delegates to bind.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class LinearTextFrameAltBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ThemedTextView textView;

    /**
     * The view found under the frameText id is stored as textView, and the one under the frame id
     * as frameLayout.
     */
    private LinearTextFrameAltBinding(@NonNull LinearLayout rootView, @NonNull ThemedTextView frameText, @NonNull FrameLayout frame) {
        this.rootView = rootView;
        this.textView = frameText;
        this.frameLayout = frame;
    }

    @NonNull
    public static LinearTextFrameAltBinding bind(@NonNull View view) {
        // Because id is reassigned before the second lookup, a missing frame reports the frame id,
        // while a missing text reports frameText and skips the frame lookup.
        int id = ViewIds.frameText;
        ThemedTextView frameText = (ThemedTextView) ViewBindings.findChildViewById(view, id);
        if (frameText != null) {
            id = ViewIds.frame;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frame != null) {
                // The root cast requires a LinearLayout and throws ClassCastException for any
                // other root type.
                return new LinearTextFrameAltBinding((LinearLayout) view, frameText, frame);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LinearTextFrameAltBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, boolean attachToParent) {
        // Inflates against the parent without attaching so that bind gets the new root. It is
        // added to the parent by hand only when attachToParent is true.
        View root = layoutInflater.inflate(LayoutIds.linearTextFrameAlt, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
