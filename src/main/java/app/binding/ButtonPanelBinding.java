/*
 * Binds the six required children of the button_panel layout to typed fields under a
 * ConstraintLayout root. Callers either call inflate, which creates a fresh copy and hands it to
 * bind, or call bind on a view that already exists. Both paths reach the private constructor only
 * after every child has been found, so a returned binding never holds a null child field. The
 * fields are public and final, so callers read the views directly and the binding keeps no other
 * state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import resid.IdRes;
import resid.LayoutRes;

/**
 * @see resid.LayoutRes#button_panel
 */
public final class ButtonPanelBinding implements ViewBinding {

    /**
     * Looks up each child in a fixed order and stops at the first null, and resid always holds the
     * ID last tried, so the exception names exactly the missing view. For example, a layout
     * without panel_divider reports panel_divider even though button and title were found.
     */
    public static ButtonPanelBinding bind(final View view) {
        int resid = IdRes.button;
        final ThemedTextButton button = ViewBindings.findChildViewById(view, resid);
        if (button != null) {
            resid = IdRes.panel_title;
            final ThemedTextView title = ViewBindings.findChildViewById(view, resid);
            if (title != null) {
                resid = IdRes.panel_divider;
                final View divider = ViewBindings.findChildViewById(view, resid);
                if (divider != null) {
                    resid = IdRes.panel_subtitle;
                    final ThemedTextView subtitle = ViewBindings.findChildViewById(view, resid);
                    if (subtitle != null) {
                        resid = IdRes.panel_detail;
                        final ThemedTextView detail = ViewBindings.findChildViewById(view, resid);
                        if (detail != null) {
                            resid = IdRes.panel_footer;
                            final ThemedTextView footer = ViewBindings.findChildViewById(view, resid);
                            if (footer != null) {
                                // The root cast is unchecked, so a root of another type throws
                                // ClassCastException here after all the lookups succeed.
                                return new ButtonPanelBinding((ConstraintLayout) view, button, title, divider, subtitle, detail, footer);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
    }

    public static ButtonPanelBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // With attachToRoot false, inflate returns the new view itself rather than the parent,
        // while a non-null parent still supplies its layout params. When addToRoot is true, parent
        // must not be null.
        final View view = inflater.inflate(LayoutRes.button_panel, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ConstraintLayout root;

    public final ThemedTextButton button;

    public final ThemedTextView title;

    public final View divider;

    public final ThemedTextView subtitle;

    public final ThemedTextView detail;

    public final ThemedTextView footer;

    private ButtonPanelBinding(
            final ConstraintLayout root,
            final ThemedTextButton button,
            final ThemedTextView title,
            final View divider,
            final ThemedTextView subtitle,
            final ThemedTextView detail,
            final ThemedTextView footer) {
        this.root = root;
        this.button = button;
        this.title = title;
        this.divider = divider;
        this.subtitle = subtitle;
        this.detail = detail;
        this.footer = footer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
