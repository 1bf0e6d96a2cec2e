/*
 * Binds the tree from LayoutIds.flowLabels: three text views and a Flow helper under a
 * ConstraintLayout root. inflate builds the tree and passes its root to bind. bind requires all
 * four IDs, the Flow first, and returns a binding only when each resolves. The Flow counts as a
 * required view, but no field keeps it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedTextView;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class FlowLabelsBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final ThemedTextView firstText;
    public final ThemedTextView secondText;
    public final ThemedTextView thirdText;

    /**
     * Called only from bind after all lookups succeeded, so the three text fields are never null.
     */
    private FlowLabelsBinding(@NonNull ConstraintLayout root, @NonNull Flow flow,
            @NonNull ThemedTextView firstText, @NonNull ThemedTextView secondText,
            @NonNull ThemedTextView thirdText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FlowLabelsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached returns the inflated root; attaching is a separate optional step.
        final var root = inflater.inflate(LayoutIds.flowLabels, parent, false);
        // Requires a non-null parent in this branch, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlowLabelsBinding bind(@NonNull View rootView) {
        int id;
        // The Flow is checked before any label, so a layout missing both the Flow and labelOne
        // reports IdRes.flow, the first failed ID in this order.
        missingId: {
            id = IdRes.flow;
            final Flow flow = ViewBindings.findChildViewById(rootView, id);
            // A layout without IdRes.flow cannot be bound, even though callers get no reference to
            // the Flow.
            if (flow == null) break missingId;
            id = IdRes.labelOne;
            final ThemedTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;
            id = IdRes.labelTwo;
            final ThemedTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;
            id = IdRes.labelThree;
            final ThemedTextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) break missingId;

            // The cast assumes a ConstraintLayout root and throws ClassCastException otherwise.
            return new FlowLabelsBinding(((ConstraintLayout)rootView), flow, firstText, secondText,
                    thirdText);
        }
        // The numeric ID left in id is turned into its resource name for the error message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
