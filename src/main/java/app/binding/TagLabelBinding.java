/*
 * Binds the tag_label layout, whose ConstraintLayout root holds a title, a tag view and a subtitle
 * as public final fields. inflate creates the layout and forwards it to bind, and bind can also
 * wrap an existing view. Both paths construct a binding only when all three children were found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.TagLabelTextView;
import cc.zenbefen.widget.themed.ThemedTextView;

import resid.IdRes;
import resid.LayoutRes;

/**
 * @see resid.LayoutRes#tag_label
 */
public final class TagLabelBinding implements ViewBinding {

    /**
     * Lookups run tag_title, tag, then label, with resid set before each. The first null ends the
     * chain, and its ID is named in the exception. The subtitle field is filled from the view
     * whose ID is label.
     */
    public static TagLabelBinding bind(final View view) {
        int resid = IdRes.tag_title;
        final ThemedTextView title = ViewBindings.findChildViewById(view, resid);
        if (title != null) {
            resid = IdRes.tag;
            final TagLabelTextView tags = ViewBindings.findChildViewById(view, resid);
            if (tags != null) {
                resid = IdRes.label;
                final ThemedTextView subtitle = ViewBindings.findChildViewById(view, resid);
                if (subtitle != null) {
                    // The root cast is unchecked, so a non-ConstraintLayout root throws
                    // ClassCastException.
                    return new TagLabelBinding((ConstraintLayout) view, title, tags, subtitle);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static TagLabelBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // false keeps the returned view the layout rather than parent, and parent still shapes
        // layout params. addToRoot true needs a non-null parent.
        final View view = inflater.inflate(LayoutRes.tag_label, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ConstraintLayout root;

    public final ThemedTextView title;

    public final TagLabelTextView tags;

    public final ThemedTextView subtitle;

    private TagLabelBinding(
            final ConstraintLayout root,
            final ThemedTextView title,
            final TagLabelTextView tags,
            final ThemedTextView subtitle) {
        this.root = root;
        this.title = title;
        this.tags = tags;
        this.subtitle = subtitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
