/*
 * Binds a layout whose root is a ConstraintLayout with no children looked up by id. inflate loads
 * the layout resource and passes the result to bind, which only checks the view and wraps it, so
 * getRoot is the single way in.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.LayoutIds;
import java.util.Objects;
import androidx.viewbinding.ViewBinding;

public final class RootConstraintBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    private RootConstraintBinding(@NonNull ConstraintLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * A null rootView fails at once with a NullPointerException whose message is "rootView". Any
     * view that is not a ConstraintLayout fails the cast with a ClassCastException. No child
     * lookups take place.
     */
    @NonNull
    public static RootConstraintBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        return new RootConstraintBinding((ConstraintLayout) rootView);
    }

    @NonNull
    public static RootConstraintBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated without attaching so the root comes back for bind; addView needs a non-null
        // parent.
        View view = inflater.inflate(LayoutIds.rootConstraint, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
