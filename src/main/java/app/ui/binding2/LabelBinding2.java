/*
 * Wraps a layout whose root is itself a LabelTextView, so the binding's root and its only view are
 * the same object. bind checks for null and casts, with no child lookups by ID.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cc.zenbefen.widget.themed.text.LabelTextView;
import app.resid2.LayoutIds;

import java.util.Objects;

public final class LabelBinding2 implements ViewBinding {
    private final LabelTextView root;

    /**
     * Receives the same view twice from bind; only the root is stored.
     */
    private LabelBinding2(@NonNull LabelTextView root, @NonNull LabelTextView label) {
        this.root = root;
    }

    @Override
    @NonNull
    public LabelTextView getRoot() {
        return root;
    }

    @NonNull
    public static LabelBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the label itself; a true attachToParent needs
        // a non-null parent.
        final var root = inflater.inflate(LayoutIds.label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LabelBinding2 bind(@NonNull View rootView) {
        // A null rootView fails here with a NullPointerException whose message is rootView, before
        // the cast is reached.
        Objects.requireNonNull(rootView, "rootView");

        // A root of any other type throws ClassCastException here.
        final LabelTextView label = ((LabelTextView)rootView);
        return new LabelBinding2(label, label);
    }
}
