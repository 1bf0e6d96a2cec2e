/*
 * Binds the icon_row layout, whose ConstraintLayout root holds a title, separator, icon, label and
 * value, all exposed as public final fields. inflate builds the row and passes it to bind, which
 * can also wrap an existing view. The private constructor runs only after every lookup has
 * succeeded, so no child field of a returned binding is null.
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
 * @see resid.LayoutRes#icon_row
 */
public final class IconRowBinding implements ViewBinding {

    /**
     * The five lookups run in a fixed order, and each sets resid before it searches, so when one
     * returns null the exception reports that ID. The icon field is filled from the view whose ID
     * is tag.
     */
    public static IconRowBinding bind(final View view) {
        int resid = IdRes.row_title;
        final ThemedTextView title = ViewBindings.findChildViewById(view, resid);
        if (title != null) {
            resid = IdRes.separator;
            final Separator divider = ViewBindings.findChildViewById(view, resid);
            if (divider != null) {
                resid = IdRes.tag;
                final IconView icon = ViewBindings.findChildViewById(view, resid);
                if (icon != null) {
                    resid = IdRes.label;
                    final LabelTextView label = ViewBindings.findChildViewById(view, resid);
                    if (label != null) {
                        resid = IdRes.value;
                        final ThemedTextView value = ViewBindings.findChildViewById(view, resid);
                        if (value != null) {
                            // The cast is unchecked, so a root of another type throws
                            // ClassCastException here.
                            return new IconRowBinding((ConstraintLayout) view, title, divider, icon, label, value);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static IconRowBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // Passing false keeps the returned view the row itself rather than the parent, while
        // parent still supplies layout params. addToRoot true needs a non-null parent, or addView
        // fails.
        final View view = inflater.inflate(LayoutRes.icon_row, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ConstraintLayout root;

    public final ThemedTextView title;

    public final Separator divider;

    public final IconView icon;

    public final LabelTextView label;

    public final ThemedTextView value;

    private IconRowBinding(
            final ConstraintLayout root,
            final ThemedTextView title,
            final Separator divider,
            final IconView icon,
            final LabelTextView label,
            final ThemedTextView value) {
        this.root = root;
        this.title = title;
        this.divider = divider;
        this.icon = icon;
        this.label = label;
        this.value = value;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
