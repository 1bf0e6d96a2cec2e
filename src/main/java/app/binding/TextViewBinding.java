/*
 * Wraps the text_view layout, whose root is itself a ThemedTextView. bind passes that one view as
 * both root and text, so the two fields refer to the same object and no child lookup is needed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import cc.zenbefen.widget.themed.ThemedTextView;

import resid.LayoutRes;

/**
 * @see resid.LayoutRes#text_view
 */
public final class TextViewBinding implements ViewBinding {

    /**
     * Only null is rejected; a root of any other type fails the cast with ClassCastException.
     */
    public static TextViewBinding bind(final View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new TextViewBinding((ThemedTextView) rootView, (ThemedTextView) rootView);
    }

    public static TextViewBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        // false keeps the returned view the text view itself; attachToParent true needs a non-null
        // parent.
        final View view = inflater.inflate(LayoutRes.text_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final ThemedTextView root;

    public final ThemedTextView text;

    private TextViewBinding(final ThemedTextView root, final ThemedTextView text) {
        super();
        this.root = root;
        this.text = text;
    }

    @Override
    public ThemedTextView getRoot() {
        return root;
    }
}
