/*
 * Binds a layout that consists of a single ThemedTextView, with no children. inflate loads the
 * layout resource and passes it to bind. bind checks for null, casts the view and passes it both
 * as the root and as the text view, so getRoot returns the text view itself.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.widget.themed.ThemedTextView;

import java.util.Objects;
import app.res2.LayoutIds;
import androidx.viewbinding.ViewBinding;

public final class TextBinding implements ViewBinding {
    @NonNull
    private final ThemedTextView root;

    // The root text view is passed a second time but not kept again.
    private TextBinding(@NonNull ThemedTextView root, @NonNull ThemedTextView text) {
        this.root = root;
    }

    @Override
    @NonNull
    public ThemedTextView getRoot() {
        return root;
    }

    /**
     * A null rootView throws a NullPointerException carrying the message "rootView". A view that
     * is not a ThemedTextView throws a ClassCastException at the cast. There are no id lookups, so
     * the not-found error used by the other bindings cannot occur here.
     */
    @NonNull
    public static TextBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        ThemedTextView text = (ThemedTextView) rootView;
        return new TextBinding(text, text);
    }

    @NonNull
    public static TextBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The text view is inflated unattached, returned for bind, and added to parent only when
        // attachToParent is true with a non-null parent.
        View view = inflater.inflate(LayoutIds.text, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
