/*
 * Binds the themedButtons layout to typed references for two buttons, an icon, a scroll view and
 * three text views. inflate builds the tree detached, optionally adds it to the parent, and calls
 * bind. bind looks up ten children in a fixed order and throws NullPointerException naming the
 * first one it cannot find. With all ten found, it casts the root to ConstraintLayout and calls
 * the private constructor, which stores the root and seven of the children.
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
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class ThemedButtonsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ThemedButton firstButton;

    /**
     * A ThemedTextButton, a different type from firstButton; a view of any other type under
     * secondButton makes the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final ThemedTextButton secondButton;

    @NonNull
    public final ZenbefenEdgedScrollView scrollView;

    /**
     * Found by the headingText id.
     */
    @NonNull
    public final ThemedTextView titleText;

    @NonNull
    public final ThemedTextView subtitleText;

    /**
     * The icon is kept as a field here; the content layout and both spaces are not.
     */
    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ThemedTextView footerText;

    /**
     * Receives all ten looked-up views plus the root. The content layout and the two spaces only
     * have to exist for bind to succeed.
     */
    private ThemedButtonsBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ThemedButton firstButton,
            @NonNull ThemedTextButton secondButton,
            @NonNull ImageView iconImage,
            @NonNull ConstraintLayout contentLayout,
            @NonNull ZenbefenEdgedScrollView scrollView,
            @NonNull ThemedTextView titleText,
            @NonNull ThemedTextView subtitleText,
            @NonNull ThemedTextView footerText,
            @NonNull Space firstSpace,
            @NonNull Space secondSpace
    ) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.iconImage = iconImage;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ThemedButtonsBinding bind(
            @NonNull View root
    ) {
        // Holds the id of the current lookup. If both buttons and the icon are present but the
        // content layout is missing, the message names the content resource.
        int id;
        missingId:
        {

            id = ViewIds.firstButton;
            // Searches root's descendants, not root; a root that is not a ViewGroup fails here on
            // the firstButton id.
            ThemedButton firstButton = ViewBindings.findChildViewById(root, id);
            if (firstButton != null) {

                id = ViewIds.secondButton;
                ThemedTextButton secondButton = ViewBindings.findChildViewById(root, id);
                if (secondButton != null) {

                    id = ViewIds.icon;
                    ImageView iconImage = ViewBindings.findChildViewById(root, id);
                    if (iconImage != null) {

                        id = ViewIds.content;
                        ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, id);
                        if (contentLayout != null) {

                            id = ViewIds.scrollView;
                            ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(root, id);
                            if (scrollView != null) {

                                id = ViewIds.headingText;
                                ThemedTextView titleText = ViewBindings.findChildViewById(root, id);
                                if (titleText != null) {

                                    id = ViewIds.subtitleText;
                                    ThemedTextView subtitleText = ViewBindings.findChildViewById(root, id);
                                    if (subtitleText != null) {

                                        id = ViewIds.footerText;
                                        ThemedTextView footerText = ViewBindings.findChildViewById(root, id);
                                        if (footerText != null) {

                                            id = ViewIds.firstSpace;
                                            Space firstSpace = ViewBindings.findChildViewById(root, id);
                                            if (firstSpace != null) {

                                                id = ViewIds.secondSpace;
                                                Space secondSpace = ViewBindings.findChildViewById(root, id);
                                                // The innermost check has no else branch; a null
                                                // secondSpace ends the if, the block completes, and
                                                // the throw reports the secondSpace id.
                                                if (secondSpace != null) {

                                                    return new ThemedButtonsBinding((ConstraintLayout) root, firstButton, secondButton, iconImage, contentLayout, scrollView, titleText, subtitleText, footerText, firstSpace, secondSpace);
                                                }
                                            } else break missingId;
                                        } else break missingId;
                                    } else break missingId;
                                } else break missingId;
                            } else break missingId;
                        } else break missingId;
                    } else break missingId;
                } else break missingId;
            } else break missingId;
        }

        // getResourceName renders the failing id as package:type/entry.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @NonNull
    public static ThemedButtonsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params; attaching is done by hand next and requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.themedButtons, parent, false);
        if (attachToParent)
            parent.addView(root);
        // bind runs after the add, so a failed bind leaves the view already in the parent.
        return bind(root);
    }
}
