/*
 * Binds the view tree from LayoutIds.buttonImage: a text button, four text views, an image and a
 * divider, all under a ConstraintLayout root. inflate builds the tree and hands its root to bind.
 * bind checks eight child IDs in a fixed order, ending with a barrier, and builds the binding only
 * when every one resolves. A lookup failure throws a NullPointerException naming the first absent
 * ID, so a partly filled binding is never returned.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public final class ButtonImageBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final ThemedTextButton button;
    public final ThemedTextView firstText;
    public final ThemedTextView secondText;
    public final ImageView image;
    /**
     * Typed as plain View because bind accepts any element carrying IdRes.divider, whatever its
     * class.
     */
    @NonNull
    public final View divider;
    public final ThemedTextView thirdText;
    public final ThemedTextView fourthText;

    /**
     * Private, reached only from bind once all eight lookups have succeeded, which is why every
     * public field can be treated as non-null.
     */
    private ButtonImageBinding(@NonNull ConstraintLayout root,
            @NonNull ThemedTextButton button, @NonNull ThemedTextView firstText,
            @NonNull ThemedTextView secondText, @NonNull ImageView image, @NonNull View divider,
            @NonNull ThemedTextView thirdText, @NonNull ThemedTextView fourthText,
            @NonNull Barrier barrier) {
        this.root = root;
        this.button = button;
        this.firstText = firstText;
        this.secondText = secondText;
        this.image = image;
        this.divider = divider;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here keeps the inflated view as the return value; adding it to the parent
        // happens in the next step if requested.
        final var root = inflater.inflate(LayoutIds.buttonImage, parent, false);
        // A true attachToParent with a null parent fails at addView, so callers that attach must
        // pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonImageBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets any failed lookup jump straight to the error path with id still
        // set. For example, if the image is missing, id is IdRes.image, the three later lookups
        // never run, and the message names the image ID.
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
            id = IdRes.image;
            final ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) break missingId;
            // Looked up as a generic View, so only the ID's presence matters here, not the widget
            // type.
            id = IdRes.divider;
            final View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) break missingId;
            id = IdRes.thirdText;
            final ThemedTextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) break missingId;
            id = IdRes.fourthText;
            final ThemedTextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) break missingId;
            // The barrier is mandatory for binding even though no field keeps it; removing it from
            // the layout makes bind throw.
            id = IdRes.barrier;
            final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) break missingId;

            // The cast requires a ConstraintLayout at the layout root and throws
            // ClassCastException for any other type.
            return new ButtonImageBinding(((ConstraintLayout)rootView), button, firstText,
                    secondText, image, divider, thirdText, fourthText, barrier);
        }
        // Converts the last attempted ID into its resource name for the exception text.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
