/*
 * Binds the separator_row layout, a ConstraintLayout root with a separator, a label and a value
 * exposed as public final fields. inflate builds the row and passes it to bind, and bind also
 * accepts a row inflated elsewhere. The constructor runs only once every child lookup returns a
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

import resid.IdRes;
import resid.LayoutRes;

/**
 * @see resid.LayoutRes#separator_row
 */
public final class SeparatorRowBinding implements ViewBinding {

    /**
     * The three lookups run in a fixed order, each updating resid first, so the thrown message
     * carries the resource name of whichever child was missing first.
     */
    public static SeparatorRowBinding bind(final View view) {
        int resid = IdRes.separator;
        final Separator divider = ViewBindings.findChildViewById(view, resid);
        if (divider != null) {
            resid = IdRes.label;
            final LabelTextView label = ViewBindings.findChildViewById(view, resid);
            if (label != null) {
                resid = IdRes.value;
                final ThemedTextView value = ViewBindings.findChildViewById(view, resid);
                if (value != null) {
                    // An unchecked cast: any root that is not a ConstraintLayout throws
                    // ClassCastException.
                    return new SeparatorRowBinding((ConstraintLayout) view, divider, label, value);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static SeparatorRowBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // Detached inflation returns the row itself instead of parent and still takes parent's
        // layout params. A null parent with addToRoot true fails in addView.
        final View view = inflater.inflate(LayoutRes.separator_row, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ConstraintLayout root;

    public final Separator divider;

    public final LabelTextView label;

    public final ThemedTextView value;

    private SeparatorRowBinding(
            final ConstraintLayout root,
            final Separator divider,
            final LabelTextView label,
            final ThemedTextView value) {
        this.root = root;
        this.divider = divider;
        this.label = label;
        this.value = value;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
