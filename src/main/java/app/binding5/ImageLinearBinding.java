/*
 * Gives typed access to the widgets of the imageLinear layout. inflate builds the tree with the
 * parent used only for layout params, attaches it if asked, and hands the root to bind. bind needs
 * four children by id before it casts the root to ConstraintLayout and builds the object. A
 * missing child ends bind with a NullPointerException naming that child.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.launcher.LayoutIds;
import app.launcher.ViewIds;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class ImageLinearBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Found by the descriptionText id.
     */
    @NonNull
    public final ThemedTextView messageText;

    @NonNull
    public final ThemedButton confirmButton;

    /**
     * The image view must exist for bind to succeed but is not stored; the other three children
     * and the root become final fields.
     */
    private ImageLinearBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView imageView,
            @NonNull LinearLayout contentLayout,
            @NonNull ThemedTextView messageText,
            @NonNull ThemedButton confirmButton
    ) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.messageText = messageText;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ImageLinearBinding bind(
            @NonNull View root
    ) {
        // Tracks the id being sought; if the content layout is missing, for example, id holds the
        // content id when the throw reads it.
        int id;
        missingId:
        {

            id = ViewIds.image;
            ImageView imageView = ViewBindings.findChildViewById(root, id);
            // A root that is not a ViewGroup makes every lookup return null, so it stops here and
            // reports the image id.
            if (imageView != null) {

                id = ViewIds.content;
                LinearLayout contentLayout = ViewBindings.findChildViewById(root, id);
                if (contentLayout != null) {

                    id = ViewIds.descriptionText;
                    ThemedTextView messageText = ViewBindings.findChildViewById(root, id);
                    if (messageText != null) {

                        id = ViewIds.confirmButton;
                        ThemedButton confirmButton = ViewBindings.findChildViewById(root, id);
                        // A null confirm button has no else branch: the if falls through, the
                        // block ends normally, and the throw reports the confirmButton id.
                        if (confirmButton != null) {

                            return new ImageLinearBinding((ConstraintLayout) root, imageView, contentLayout, messageText, confirmButton);
                        }
                    } else break missingId;
                } else break missingId;
            } else break missingId;
        }

        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @NonNull
    public static ImageLinearBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(LayoutIds.imageLinear, parent, false);
        // Needs a non-null parent when attachToParent is true. The add happens before bind, so a
        // failed bind leaves the view attached.
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }
}
