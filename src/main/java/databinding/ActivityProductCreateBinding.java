/*
 * Inflates the product-create layout and wraps it with a typed handle to its one required child,
 * the container frame. Both inflate overloads end in bind. bind looks the child up under the given
 * root and casts the root to ConstraintLayout. If the child is missing, it throws with the
 * resource name of the missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Typed handles for R.layout.activity_product_create: the fragment container of ProductCreateActivity.
 */
public final class ActivityProductCreateBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout container;

    private ActivityProductCreateBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProductCreateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProductCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached so that layout params still come from the parent; the binding
        // then adds the view itself. Passing true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_product_create, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProductCreateBinding bind(@NonNull View rootView) {
        // The ID is kept in a variable so the error below can name it.
        int id = R.id.container;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            // A root that is not a ConstraintLayout fails here with a ClassCastException.
            return new ActivityProductCreateBinding((ConstraintLayout) rootView, container);
        }
        // Reached only when the lookup returns null; the full resource name makes the failure
        // message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
