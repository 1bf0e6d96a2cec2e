/*
 * Wraps the image_view layout, whose root is itself the ZenbefenImageView, so bind does no child
 * lookups and getRoot returns that same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.widget.ZenbefenImageView;

import androidx.viewbinding.ViewBinding;

import resid.LayoutRes;

/**
 * @see resid.LayoutRes#image_view
 */
public final class ImageViewBinding implements ViewBinding {

    /**
     * Only null is rejected; any other view type fails the cast with ClassCastException.
     */
    public static ImageViewBinding bind(final View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ImageViewBinding((ZenbefenImageView) rootView);
    }

    public static ImageViewBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        // false keeps the returned view the image itself; parent must be non-null when
        // attachToParent is true.
        final View view = inflater.inflate(LayoutRes.image_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ZenbefenImageView root;

    private ImageViewBinding(final ZenbefenImageView root) {
        super();
        this.root = root;
    }

    @Override
    public ZenbefenImageView getRoot() {
        return root;
    }
}
