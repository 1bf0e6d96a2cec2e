/*
 * Binds the text_panel layout: a ConstraintLayout root holding a title, a divider and two more
 * text views, all as public final fields. inflate creates the panel and passes it to bind, which
 * may also wrap a panel built elsewhere. The private constructor runs only once all four lookups
 * have succeeded, so none of the child fields is null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedTextView;

import resid.IdRes;
import resid.LayoutRes;

/**
 * @see resid.LayoutRes#text_panel
 */
public final class TextPanelBinding implements ViewBinding {

    /**
     * The IDs are checked in the order panel_title, panel_divider, panel_detail, panel_footer,
     * with resid reassigned before each. The first missing one stops the chain, and its resource
     * name goes into the exception message.
     */
    public static TextPanelBinding bind(final View view) {
        int resid = IdRes.panel_title;
        final ThemedTextView title = ViewBindings.findChildViewById(view, resid);
        if (title != null) {
            resid = IdRes.panel_divider;
            final View divider = ViewBindings.findChildViewById(view, resid);
            if (divider != null) {
                resid = IdRes.panel_detail;
                final ThemedTextView subtitle = ViewBindings.findChildViewById(view, resid);
                if (subtitle != null) {
                    resid = IdRes.panel_footer;
                    final ThemedTextView detail = ViewBindings.findChildViewById(view, resid);
                    if (detail != null) {
                        // The root cast is unchecked, so a root of another type throws
                        // ClassCastException.
                        return new TextPanelBinding((ConstraintLayout) view, title, divider, subtitle, detail);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static TextPanelBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // false makes inflate return the panel rather than parent, while parent still supplies
        // layout params. With addToRoot true, parent must be non-null.
        final View view = inflater.inflate(LayoutRes.text_panel, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ConstraintLayout root;

    public final ThemedTextView title;

    public final View divider;

    public final ThemedTextView subtitle;

    public final ThemedTextView detail;

    private TextPanelBinding(
            final ConstraintLayout root,
            final ThemedTextView title,
            final View divider,
            final ThemedTextView subtitle,
            final ThemedTextView detail) {
        this.root = root;
        this.title = title;
        this.divider = divider;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
