/*
 * Wraps the frame_container layout, whose ConstraintLayout root holds two FrameLayouts found by
 * ID. inflate is a shortcut that inflates with no parent and no attaching, and inflateAndBind does
 * the work for both, passing the inflated view on to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resid.IdRes;
import resid.LayoutRes;

/**
 * @see resid.LayoutRes#frame_container
 */
public final class FrameContainerBinding implements ViewBinding {

    /**
     * Checks frame before content_frame, and resid keeps the ID last tried, so the thrown message
     * names the first child that is missing.
     */
    public static FrameContainerBinding bind(final View view) {
        int resid = IdRes.frame;
        final FrameLayout frame = ViewBindings.findChildViewById(view, resid);
        if (frame != null) {
            resid = IdRes.content_frame;
            final FrameLayout contentFrame = ViewBindings.findChildViewById(view, resid);
            if (contentFrame != null) {
                return new FrameContainerBinding((ConstraintLayout) view, frame, contentFrame, (ConstraintLayout) view);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName
                (resid));
    }

    public static FrameContainerBinding inflate(final LayoutInflater inflater) {
        // With a null parent the root's layout attributes have no container to build layout params
        // from. addToRoot must stay false here, because parent.addView would fail on null.
        return inflateAndBind(inflater, null, false);
    }

    public static FrameContainerBinding inflateAndBind(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // Passing false makes inflate return the inflated root instead of the parent, which is the
        // view bind expects.
        final View view = inflater.inflate(LayoutRes.frame_container, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ConstraintLayout root;

    public final FrameLayout contentFrame;

    private FrameContainerBinding(
            final ConstraintLayout root,
            final FrameLayout frame,
            final FrameLayout contentFrame,
            final ConstraintLayout rootLayout) {
        this.root = root;
        this.contentFrame = contentFrame;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
