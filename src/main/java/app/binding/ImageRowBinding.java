/*
 * Binds the image_row layout, a ConstraintLayout root carrying an ImageView, a separator, a label
 * and a value as public final fields. inflate builds the row and hands it to bind, which can also
 * take an already inflated view. Either way the constructor runs only after every required child
 * was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

import resid.IdRes;
import resid.LayoutRes;

/**
 * @see resid.LayoutRes#image_row
 */
public final class ImageRowBinding implements ViewBinding {

    /**
     * Each lookup sets resid first, then searches; the order is image, separator, label, value.
     * The first null falls through to the throw, so its message carries the resource name of that
     * missing ID.
     */
    public static ImageRowBinding bind(final View view) {
        int resid = IdRes.image;
        final ImageView icon = ViewBindings.findChildViewById(view, resid);
        if (icon != null) {
            resid = IdRes.separator;
            final Separator divider = ViewBindings.findChildViewById(view, resid);
            if (divider != null) {
                resid = IdRes.label;
                final LabelTextView label = ViewBindings.findChildViewById(view, resid);
                if (label != null) {
                    resid = IdRes.value;
                    final ThemedTextView value = ViewBindings.findChildViewById(view, resid);
                    if (value != null) {
                        // The cast of the root is unchecked, so any other root type throws
                        // ClassCastException.
                        return new ImageRowBinding((ConstraintLayout) view, icon, divider, label, value);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static ImageRowBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // false makes inflate return the row rather than the parent, and parent still supplies
        // layout params. If addToRoot is true, a null parent makes addView fail.
        final View view = inflater.inflate(LayoutRes.image_row, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ConstraintLayout root;

    public final ImageView icon;

    public final Separator divider;

    public final LabelTextView label;

    public final ThemedTextView value;

    private ImageRowBinding(
            final ConstraintLayout root,
            final ImageView icon,
            final Separator divider,
            final LabelTextView label,
            final ThemedTextView value) {
        this.root = root;
        this.icon = icon;
        this.divider = divider;
        this.label = label;
        this.value = value;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
