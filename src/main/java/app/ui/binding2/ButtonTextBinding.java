/*
 * Binds the two-view tree from LayoutIds.buttonText, a text button and a text view under a
 * ConstraintLayout root. inflate creates the tree and passes its root to bind. bind finds each
 * child by ID and throws, naming the resource, if either is missing.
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

import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class ButtonTextBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final ThemedTextButton button;
    public final ThemedTextView text;

    private ButtonTextBinding(@NonNull ConstraintLayout root, @NonNull ThemedTextButton button,
            @NonNull ThemedTextView text) {
        this.root = root;
        this.button = button;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ButtonTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the returned view is the layout root itself, not the parent.
        View root = inflater.inflate(LayoutIds.buttonText, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonTextBinding bind(@NonNull View rootView) {
        int id;
        // When the action button is absent, id still holds IdRes.actionButton at the break, and
        // the text lookup is skipped. When only the text is absent, id holds IdRes.actionText
        // instead.
        missingId: {
            id = IdRes.actionButton;
            ThemedTextButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = IdRes.actionText;
            ThemedTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded; the cast assumes the layout root is a
            // ConstraintLayout.
            return new ButtonTextBinding(((ConstraintLayout)rootView), button, text);
        }
        // The resource name of whichever ID failed is appended to the NullPointerException
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
