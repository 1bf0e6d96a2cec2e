/*
 * Binds the view tree from LayoutIds.buttonFourText, exposing one text button and four text views
 * under a ConstraintLayout root. inflate creates the views and delegates to bind. bind resolves
 * six child IDs in order and builds the binding only when all six are present. A barrier is among
 * the required views, but no public field exposes it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class ButtonFourTextBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final ThemedTextButton button;
    public final ThemedTextView firstText;
    public final ThemedTextView secondText;
    public final ThemedTextView thirdText;
    public final ThemedTextView fourthText;

    /**
     * Only bind calls this private constructor, and only after every lookup returned non-null, so
     * each public field is non-null for the life of the binding.
     */
    private ButtonFourTextBinding(@NonNull ConstraintLayout root,
            @NonNull ThemedTextButton button, @NonNull ThemedTextView firstText,
            @NonNull ThemedTextView secondText, @NonNull ThemedTextView thirdText,
            @NonNull ThemedTextView fourthText, @NonNull Barrier barrier) {
        this.root = root;
        this.button = button;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ButtonFourTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that the returned view is the layout's own root; with attach true,
        // inflate would return the parent instead.
        final var root = inflater.inflate(LayoutIds.buttonFourText, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonFourTextBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks out with id left at the view being sought. For example, if the
        // first three text views exist but thirdText does not, id is IdRes.thirdText at the break,
        // and the exception names that resource.
        missingId: {
            id = IdRes.mainButton;
            final ThemedTextButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) break missingId;
            id = IdRes.firstText;
            final ThemedTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;
            id = IdRes.secondText;
            final ThemedTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;
            id = IdRes.thirdText;
            final ThemedTextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) break missingId;
            id = IdRes.fourthText;
            final ThemedTextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) break missingId;
            // The barrier is checked like the visible views: a layout without IdRes.barrier fails
            // to bind even though callers never receive the barrier.
            id = IdRes.barrier;
            final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) break missingId;

            // Assumes the root element of the layout is a ConstraintLayout; otherwise the cast
            // throws ClassCastException.
            return new ButtonFourTextBinding(((ConstraintLayout)rootView), button, firstText,
                    secondText, thirdText, fourthText, barrier);
        }
        // The resource name of the first missing ID becomes part of the NullPointerException
        // message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
