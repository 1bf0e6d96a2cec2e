/*
 * Wraps a layout that has no required children, so binding only checks the root for null and casts
 * it to ConstraintLayout.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.LayoutIds;

public final class ConstraintRootBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ConstraintRootBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ConstraintRootBinding bind(@NonNull View view) {
        // With no child lookups, a null view is the only input rejected here, and it throws
        // NullPointerException naming rootView. A non-null view of another type fails at the cast
        // with ClassCastException instead.
        if (view != null) {
            return new ConstraintRootBinding((ConstraintLayout) view);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ConstraintRootBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, boolean attachToParent) {
        // Follows the same order as the other bindings: build the root against the parent for its
        // layout params, add it to the parent only when asked, then bind it.
        View root = layoutInflater.inflate(LayoutIds.constraintRoot, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
