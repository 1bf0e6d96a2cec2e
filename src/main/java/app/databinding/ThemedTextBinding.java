/*
 * Wraps a layout whose root is a single ThemedTextView, with no child lookups. inflate creates the
 * view without attaching it, optionally adds it to the parent, and bind casts the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import app.LayoutIds;

import cc.zenbefen.widget.themed.ThemedTextView;

public final class ThemedTextBinding implements ViewBinding {

    private final ThemedTextView rootView;

    private ThemedTextBinding(
            ThemedTextView rootView
    ) {
        this.rootView = rootView;
    }

    @Override
    public ThemedTextView getRoot() {
        return rootView;
    }

    public static ThemedTextBinding bind(View rootView) {

        // A null root is rejected here. A non-null root of any other view type fails at the cast
        // below with ClassCastException.
        if (rootView == null)
            throw new NullPointerException("rootView");

        return new ThemedTextBinding(
                (ThemedTextView) rootView
        );
    }

    public static ThemedTextBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and never attaches the result.
        return inflate(inflater, null, false);
    }

    public static ThemedTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached so that bind always gets the ThemedTextView root. parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.themedText, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }
}
