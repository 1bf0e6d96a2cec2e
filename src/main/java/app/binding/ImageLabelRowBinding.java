/*
 * Binds the image_label_row layout: a ConstraintLayout root with a plain ImageView, a separator, a
 * label and a value. inflate creates the row and forwards it to bind, and bind alone can wrap a
 * row built elsewhere. The constructor is reached only when all four children exist, so the public
 * fields are never null.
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
 * @see resid.LayoutRes#image_label_row
 */
public final class ImageLabelRowBinding implements ViewBinding {

    /**
     * Searches image, separator, label, then value, updating resid before each search. The first
     * missing one ends the chain and is named in the exception, e.g. a row lacking value reports
     * value after the other three were found.
     */
    public static ImageLabelRowBinding bind(final View view) {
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
                        // A root that is not a ConstraintLayout fails this unchecked cast with
                        // ClassCastException.
                        return new ImageLabelRowBinding((ConstraintLayout) view, icon, divider, label, value);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static ImageLabelRowBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // Inflating detached returns the row itself, not the parent, while still taking layout
        // params from parent. With addToRoot true, parent cannot be null.
        final View view = inflater.inflate(LayoutRes.image_label_row, parent, false);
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

    private ImageLabelRowBinding(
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
