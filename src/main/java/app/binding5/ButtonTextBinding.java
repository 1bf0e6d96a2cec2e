/*
 * Exposes the widgets of the buttonText layout as typed fields. inflate builds the view tree
 * without attaching it, adds it to the parent if asked, and passes the root to bind; bind can also
 * be called on a tree built elsewhere. bind must find six children by id before it casts the root
 * to ConstraintLayout and calls the private constructor, and it throws NullPointerException naming
 * the first child it cannot find. The result never changes: four final fields are set once, and
 * getRoot returns the root.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.launcher.LayoutIds;
import app.launcher.ViewIds;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class ButtonTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ThemedButton actionButton;

    @NonNull
    public final ZenbefenEdgedScrollView scrollView;

    @NonNull
    public final ThemedTextView titleText;

    /**
     * bind checks for all six children, but only the root, the button, the scroll view and the
     * title are stored; the icon, content layout and space are not kept.
     */
    private ButtonTextBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ThemedButton actionButton,
            @NonNull ImageView iconImage,
            @NonNull ConstraintLayout contentLayout,
            @NonNull ZenbefenEdgedScrollView scrollView,
            @NonNull ThemedTextView titleText,
            @NonNull Space space
    ) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.scrollView = scrollView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ButtonTextBinding bind(
            @NonNull View root
    ) {
        // Set before every lookup, so when a lookup returns null it still holds that lookup's id;
        // if the button is present but the icon is absent, the message names the icon's resource.
        int id;
        missingId:
        {

            id = ViewIds.actionButton;
            // findChildViewById searches below root, never root itself, and returns null when root
            // is not a ViewGroup, so such a root fails here on the actionButton id.
            ThemedButton actionButton = ViewBindings.findChildViewById(root, id);
            if (actionButton != null) {

                id = ViewIds.icon;
                ImageView iconImage = ViewBindings.findChildViewById(root, id);
                if (iconImage != null) {

                    id = ViewIds.content;
                    ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, id);
                    if (contentLayout != null) {

                        id = ViewIds.scrollView;
                        ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(root, id);
                        if (scrollView != null) {

                            id = ViewIds.titleText;
                            ThemedTextView titleText = ViewBindings.findChildViewById(root, id);
                            if (titleText != null) {

                                id = ViewIds.space;
                                Space space = ViewBindings.findChildViewById(root, id);
                                // A null space has no else branch: the if ends, the labeled block
                                // completes, and control falls to the same throw with id still
                                // holding the space id.
                                if (space != null) {

                                    return new ButtonTextBinding((ConstraintLayout) root, actionButton, iconImage, contentLayout, scrollView, titleText, space);
                                }
                            } else break missingId;
                        } else break missingId;
                    } else break missingId;
                } else break missingId;
            } else break missingId;
        }

        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @NonNull
    public static ButtonTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is passed with attachToRoot false, so it only supplies layout params. With
        // attachToParent true the view is added by hand, which needs a non-null parent. bind then
        // runs on an already attached view, so a missing child throws after the add.
        View root = inflater.inflate(LayoutIds.buttonText, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }
}
