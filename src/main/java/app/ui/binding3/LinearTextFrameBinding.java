/*
 * Binds the linearTextFrame layout, a LinearLayout root with a themed text view and a FrameLayout.
 * bind resolves the text and then the frame, throwing on the first one that is missing. inflate
 * creates the tree from the layout resource and passes the root to bind.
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

public final class LinearTextFrameBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ThemedTextView textView;

    /**
     * The view under the frameText id becomes textView, and the view under the frame id becomes
     * frameLayout.
     */
    private LinearTextFrameBinding(@NonNull LinearLayout rootView, @NonNull ThemedTextView frameText, @NonNull FrameLayout frame) {
        this.rootView = rootView;
        this.textView = frameText;
        this.frameLayout = frame;
    }

    @NonNull
    public static LinearTextFrameBinding bind(@NonNull View view) {
        // id tracks the lookup in progress. If the text is found but the frame is not, the message
        // names the frame id. If the text is missing, the frame is never looked up.
        int id = ViewIds.frameText;
        ThemedTextView frameText = (ThemedTextView) ViewBindings.findChildViewById(view, id);
        if (frameText != null) {
            id = ViewIds.frame;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frame != null) {
                // The root must be a LinearLayout, or this cast throws ClassCastException.
                return new LinearTextFrameBinding((LinearLayout) view, frameText, frame);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LinearTextFrameBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, boolean attachToParent) {
        // attach is kept false so that inflate returns the new root and not the parent. The parent
        // still supplies layout params, and addView runs only on request.
        View root = layoutInflater.inflate(LayoutIds.linearTextFrame, viewGroup, false);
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
