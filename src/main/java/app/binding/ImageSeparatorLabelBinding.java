/*
 * Binds the image_separator_label layout, whose ConstraintLayout root must hold an ImageView, a
 * separator, a label and a value. inflate creates the layout and routes it through bind, and bind
 * may also wrap a view inflated elsewhere. The private constructor is only reached once all four
 * lookups succeed, so the public fields are never null.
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
 * @see resid.LayoutRes#image_separator_label
 */
public final class ImageSeparatorLabelBinding implements ViewBinding {

    /**
     * Lookups go image, separator, label, value, with resid reassigned before each. The nested
     * checks stop at the first null, and the exception then reports that ID's resource name, e.g.
     * separator when only the image was found.
     */
    public static ImageSeparatorLabelBinding bind(final View view) {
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
                        // An unchecked cast: a root that is not a ConstraintLayout throws
                        // ClassCastException.
                        return new ImageSeparatorLabelBinding((ConstraintLayout) view, icon, divider, label, value);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static ImageSeparatorLabelBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // attachToRoot false keeps the return value the inflated layout rather than parent, while
        // parent still sets its layout params. addToRoot true requires a non-null parent.
        final View view = inflater.inflate(LayoutRes.image_separator_label, parent, false);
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

    private ImageSeparatorLabelBinding(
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
