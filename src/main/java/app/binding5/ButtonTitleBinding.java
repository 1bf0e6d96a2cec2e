/*
 * Turns an inflated buttonTitle layout into a read-only set of typed widget references. inflate
 * creates the tree detached from any parent, attaches it only on request, and then calls bind, the
 * one place where instances are made. bind searches for six required children in a fixed order and
 * gives up at the first one that is absent. Only a complete set reaches the cast of the root to
 * ConstraintLayout and the private constructor.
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

public final class ButtonTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ThemedButton actionButton;

    @NonNull
    public final ZenbefenEdgedScrollView scrollView;

    @NonNull
    public final ThemedTextView titleText;

    /**
     * All six looked-up views arrive here, but only the root, actionButton, scrollView and
     * titleText become fields; the icon, content layout and space go out of scope after the
     * constructor.
     */
    private ButtonTitleBinding(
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
    public static ButtonTitleBinding bind(
            @NonNull View root
    ) {
        // Holds the id of whichever lookup is running, so the error names the first missing child
        // in check order; with a button, icon and content present but no scroll view, it names
        // scrollView.
        int id;
        missingId:
        {

            id = ViewIds.actionButton;
            // The lookup covers root's children and their descendants; if the view found under
            // this id is not a ThemedButton, the assignment throws ClassCastException rather than
            // returning null.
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
                                // The innermost check has no explicit break; a null space skips
                                // the return, the block finishes normally, and the throw reads the
                                // space id.
                                if (space != null) {

                                    return new ButtonTitleBinding((ConstraintLayout) root, actionButton, iconImage, contentLayout, scrollView, titleText, space);
                                }
                            } else break missingId;
                        } else break missingId;
                    } else break missingId;
                } else break missingId;
            } else break missingId;
        }

        // getResourceName renders the id in package:type/entry form. An id with no resource entry
        // would make getResourceName throw Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @NonNull
    public static ButtonTitleBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the parent only shapes layout params; attachToParent true with
        // a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(LayoutIds.buttonTitle, parent, false);
        if (attachToParent)
            parent.addView(root);
        // Runs after any addView, so a failed bind leaves the new view already in the parent.
        return bind(root);
    }
}
