/*
 * Binds the tree from LayoutIds.fourText, exposing four text views under a ConstraintLayout root.
 * inflate creates the tree and delegates to bind. bind resolves the IDs IdRes.fourFirst through
 * IdRes.fourFourth in order and throws, naming the first that is missing. Because the constructor
 * is private and called only from bind, each binding has all four fields set.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedTextView;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class FourTextBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final ThemedTextView firstText;
    public final ThemedTextView secondText;
    public final ThemedTextView thirdText;
    public final ThemedTextView fourthText;

    /**
     * Stores each looked-up view in the field of matching position; bind passes them in lookup
     * order.
     */
    private FourTextBinding(@NonNull ConstraintLayout root, @NonNull ThemedTextView firstText,
            @NonNull ThemedTextView secondText, @NonNull ThemedTextView thirdText,
            @NonNull ThemedTextView fourthText) {
        this.root = root;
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
    public static FourTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the return value is the layout's own root.
        final var root = inflater.inflate(LayoutIds.fourText, parent, false);
        // parent must be non-null whenever this branch runs, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FourTextBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run first to fourth and stop at the first null. For example, if fourSecond and
        // fourFourth are both absent, only IdRes.fourSecond is reported, because the block is left
        // before fourFourth is tried.
        missingId: {
            id = IdRes.fourFirst;
            final ThemedTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;
            id = IdRes.fourSecond;
            final ThemedTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;
            id = IdRes.fourThird;
            final ThemedTextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) break missingId;
            id = IdRes.fourFourth;
            final ThemedTextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) break missingId;

            // Requires the root to be a ConstraintLayout; other root types throw
            // ClassCastException from this cast.
            return new FourTextBinding(((ConstraintLayout)rootView), firstText, secondText,
                    thirdText, fourthText);
        }
        // getResourceName produces the readable name of the failed ID for the exception text.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
