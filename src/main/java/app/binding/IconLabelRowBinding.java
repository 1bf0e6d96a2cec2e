/*
 * Binds the icon_label_row layout: a ConstraintLayout root holding an icon, a separator, a label
 * and a value, each exposed as a public final field. inflate creates the view and passes it to
 * bind, and bind can also wrap a view inflated elsewhere. Both paths reach the private constructor
 * only once every child has been found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

import resid.IdRes;
import resid.LayoutRes;

/**
 * @see resid.LayoutRes#icon_label_row
 */
public final class IconLabelRowBinding implements ViewBinding {

    /**
     * Lookups run in the order icon, separator, label, value, and each one reassigns resid first.
     * The first null exits to the throw, whose message names that ID, so a missing label reports
     * label and not value.
     */
    public static IconLabelRowBinding bind(final View view) {
        int resid = IdRes.icon;
        final IconView icon = ViewBindings.findChildViewById(view, resid);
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
                        // The root cast is unchecked, so a root that is not a ConstraintLayout
                        // throws ClassCastException.
                        return new IconLabelRowBinding((ConstraintLayout) view, icon, divider, label, value);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static IconLabelRowBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // attachToRoot false makes inflate return the new row rather than the parent, and parent
        // still shapes its layout params. parent must be non-null when addToRoot is true.
        final View view = inflater.inflate(LayoutRes.icon_label_row, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ConstraintLayout root;

    public final IconView icon;

    public final Separator divider;

    public final LabelTextView label;

    public final ThemedTextView value;

    private IconLabelRowBinding(
            final ConstraintLayout root,
            final IconView icon,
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
