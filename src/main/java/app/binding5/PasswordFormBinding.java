/*
 * Binds the passwordForm layout to typed fields for its app bar, toolbar, two inputs, two buttons,
 * error text and layouts. inflate builds the tree detached, optionally adds it to the parent, then
 * calls bind. bind searches for nine children by id and casts the root to ConstraintLayout partway
 * through the chain. The first child not found aborts bind with a NullPointerException naming it.
 * Every constructor argument is stored, and the root is held twice, once as rootLayout and once as
 * formLayout.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.launcher.LayoutIds;
import app.launcher.ViewIds;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PasswordLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.ErrorTextView;

public final class PasswordFormBinding implements ViewBinding {
    /**
     * Same object as formLayout; this is the field getRoot returns.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ThemedAppBarLayout appBar;

    /**
     * Found by the textButton id.
     */
    @NonNull
    public final ThemedTextButton actionButton;

    @NonNull
    public final ZenbefenEdgedScrollView scrollView;

    /**
     * Found by the content id; it is a child layout, a different view from the root.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final InputLayout usernameInput;

    @NonNull
    public final PasswordLayout passwordInput;

    @NonNull
    public final ThemedButton nextButton;

    @NonNull
    public final ErrorTextView errorText;

    /**
     * Not looked up: bind sets it to the root itself, cast to ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout formLayout;

    @NonNull
    public final ThemedToolbar toolbar;

    /**
     * Stores all eleven arguments. bind passes the cast root both as rootLayout and as formLayout.
     */
    private PasswordFormBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ThemedAppBarLayout appBar,
            @NonNull ThemedTextButton actionButton,
            @NonNull InputLayout usernameInput,
            @NonNull PasswordLayout passwordInput,
            @NonNull ConstraintLayout contentLayout,
            @NonNull ZenbefenEdgedScrollView scrollView,
            @NonNull ConstraintLayout formLayout,
            @NonNull ThemedButton nextButton,
            @NonNull ThemedToolbar toolbar,
            @NonNull ErrorTextView errorText
    ) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.actionButton = actionButton;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.formLayout = formLayout;
        this.nextButton = nextButton;
        this.toolbar = toolbar;
        this.errorText = errorText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PasswordFormBinding bind(
            @NonNull View root
    ) {
        // Set before each lookup; with the app bar and text button present but no username field,
        // the error names the usernameInput resource.
        int id;
        missingId:
        {

            id = ViewIds.appBar;
            // A root that is not a ViewGroup returns null from every lookup, so it fails here on
            // the appBar id and is never cast.
            ThemedAppBarLayout appBar = ViewBindings.findChildViewById(root, id);
            if (appBar != null) {

                id = ViewIds.textButton;
                ThemedTextButton actionButton = ViewBindings.findChildViewById(root, id);
                if (actionButton != null) {

                    id = ViewIds.usernameInput;
                    InputLayout usernameInput = ViewBindings.findChildViewById(root, id);
                    if (usernameInput != null) {

                        id = ViewIds.passwordInput;
                        PasswordLayout passwordInput = ViewBindings.findChildViewById(root, id);
                        if (passwordInput != null) {

                            id = ViewIds.content;
                            ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, id);
                            if (contentLayout != null) {

                                id = ViewIds.scrollView;
                                ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(root, id);
                                if (scrollView != null) {

                                    // The root is cast after six lookups and before the last
                                    // three. A root that has those six children but is not a
                                    // ConstraintLayout throws ClassCastException here, and
                                    // nextButton, toolbar and errorText are not checked.
                                    ConstraintLayout formLayout = (ConstraintLayout) root;

                                    id = ViewIds.nextButton;
                                    ThemedButton nextButton = ViewBindings.findChildViewById(root, id);
                                    if (nextButton != null) {

                                        id = ViewIds.toolbar;
                                        ThemedToolbar toolbar = ViewBindings.findChildViewById(root, id);
                                        if (toolbar != null) {

                                            id = ViewIds.errorText;
                                            ErrorTextView errorText = ViewBindings.findChildViewById(root, id);
                                            // The final check has no else branch; a null errorText
                                            // ends the if, exits the block normally, and the throw
                                            // reports the errorText id.
                                            if (errorText != null) {

                                                return new PasswordFormBinding(formLayout, appBar, actionButton, usernameInput, passwordInput, contentLayout, scrollView, formLayout, nextButton, toolbar, errorText);
                                            }
                                        } else break missingId;
                                    } else break missingId;
                                } else break missingId;
                            } else break missingId;
                        } else break missingId;
                    } else break missingId;
                } else break missingId;
            } else break missingId;
        }

        // The message carries the package:type/entry name of the failing id from getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @NonNull
    public static PasswordFormBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the parent only shapes layout params; attachToParent true with
        // a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(LayoutIds.passwordForm, parent, false);
        if (attachToParent)
            parent.addView(root);
        // Called after any add, so a missing child throws with the view already attached.
        return bind(root);
    }
}
