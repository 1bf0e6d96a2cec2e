/*
 * Binds the separator_label layout: a ConstraintLayout root holding a separator, a label and a
 * value, each kept in a public final field. inflate creates the layout and sends it to bind, which
 * can also wrap an existing view. Construction happens only after all three children have been
 * found.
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
 * @see resid.LayoutRes#separator_label
 */
public final class SeparatorLabelBinding implements ViewBinding {

    /**
     * Searches separator, label, then value, setting resid before each search, so the exception
     * names the first missing ID; a layout with a separator but no label reports label.
     */
    public static SeparatorLabelBinding bind(final View view) {
        int resid = IdRes.separator;
        final Separator separator = ViewBindings.findChildViewById(view, resid);
        if (separator != null) {
            resid = IdRes.label;
            final LabelTextView label = ViewBindings.findChildViewById(view, resid);
            if (label != null) {
                resid = IdRes.value;
                final ThemedTextView value = ViewBindings.findChildViewById(view, resid);
                if (value != null) {
                    // The root cast is unchecked, so a root of another type throws
                    // ClassCastException here.
                    return new SeparatorLabelBinding((ConstraintLayout) view, separator, label, value);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static SeparatorLabelBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // false makes inflate return the new layout rather than parent, while parent still
        // supplies layout params. When addToRoot is true, parent must be non-null.
        final View view = inflater.inflate(LayoutRes.separator_label, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ConstraintLayout root;

    public final Separator separator;

    public final LabelTextView label;

    public final ThemedTextView value;

    private SeparatorLabelBinding(
            final ConstraintLayout root,
            final Separator separator,
            final LabelTextView label,
            final ThemedTextView value) {
        this.root = root;
        this.separator = separator;
        this.label = label;
        this.value = value;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
