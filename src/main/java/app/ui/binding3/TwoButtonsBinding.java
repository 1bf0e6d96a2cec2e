/*
 * Binds a ConstraintLayout that holds two ThemedButtons, found by ViewIds.firstButton and
 * ViewIds.secondButton, and exposes them as fields. inflate loads the layout resource and passes
 * it to bind, which builds the binding only when both buttons exist.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.themed.ThemedButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoButtonsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ThemedButton firstButton;
    @NonNull
    public final ThemedButton secondButton;

    private TwoButtonsBinding(
        @NonNull ConstraintLayout root,
        @NonNull ThemedButton firstButton,
        @NonNull ThemedButton secondButton
    ) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * firstButton is looked up before secondButton, and id follows the lookup in progress. If the
     * first button is absent, the message names ViewIds.firstButton and the second lookup is
     * skipped. If only the second is absent, the message names ViewIds.secondButton. A root that
     * is not a ConstraintLayout fails the cast after both buttons are found.
     */
    @NonNull
    public static TwoButtonsBinding bind(@NonNull View rootView) {
        int id = ViewIds.firstButton;
        ThemedButton firstButton = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
        if (firstButton != null) {
            id = ViewIds.secondButton;
            ThemedButton secondButton = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
            if (secondButton != null) {
                return new TwoButtonsBinding((ConstraintLayout) rootView, firstButton, secondButton);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static TwoButtonsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated unattached so the ConstraintLayout itself is returned for bind; parent must be
        // non-null when attachToParent is true.
        View view = inflater.inflate(LayoutIds.twoButtons, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
