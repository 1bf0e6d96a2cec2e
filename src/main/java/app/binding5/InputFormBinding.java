/*
 * Binds the inputForm layout into typed widget references for its submit button, two text inputs
 * and hint. inflate builds the tree without attaching it, adds it to the parent on request, and
 * passes the root to bind. bind looks up seven children by id in a fixed order and throws
 * NullPointerException naming the first one that is absent. Only after all seven are found does it
 * cast the root and call the private constructor, which keeps the root plus four widgets in final
 * fields.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.launcher.LayoutIds;
import app.launcher.ViewIds;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * In this layout the root is a scroll view. It is kept private and returned by getRoot typed as
 * ZenbefenEdgedScrollView.
 */
public final class InputFormBinding implements ViewBinding {
    @NonNull
    private final ZenbefenEdgedScrollView scrollView;

    @NonNull
    public final ThemedButton submitButton;

    /**
     * Found by the emailInput id; phoneInput has the same InputLayout type and differs only in the
     * id bind uses.
     */
    @NonNull
    public final InputLayout emailInput;

    @NonNull
    public final InputLayout phoneInput;

    /**
     * Found by the descriptionText id.
     */
    @NonNull
    public final ThemedTextView hintText;

    /**
     * The guideline, content layout and space must exist for bind to succeed, but the constructor
     * does not keep them.
     */
    private InputFormBinding(
            @NonNull ZenbefenEdgedScrollView scrollView,
            @NonNull ThemedButton submitButton,
            @NonNull InputLayout emailInput,
            @NonNull InputLayout phoneInput,
            @NonNull Guideline guideline,
            @NonNull ConstraintLayout constraintLayout,
            @NonNull ThemedTextView hintText,
            @NonNull Space space
    ) {
        this.scrollView = scrollView;
        this.submitButton = submitButton;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public ZenbefenEdgedScrollView getRoot() {
        return scrollView;
    }

    @NonNull
    public static InputFormBinding bind(
            @NonNull View root
    ) {
        // Holds the id of the current lookup, so the message names the first missing child; with a
        // button and email field but no phone field, it names the phoneInput resource.
        int id;
        missingId:
        {

            id = ViewIds.submitButton;
            // Lookups search root's descendants, not root itself. A root that is not a ViewGroup
            // fails on the submitButton id, before the cast is reached.
            ThemedButton submitButton = ViewBindings.findChildViewById(root, id);
            if (submitButton != null) {

                id = ViewIds.emailInput;
                InputLayout emailInput = ViewBindings.findChildViewById(root, id);
                if (emailInput != null) {

                    id = ViewIds.phoneInput;
                    InputLayout phoneInput = ViewBindings.findChildViewById(root, id);
                    if (phoneInput != null) {

                        id = ViewIds.guideline;
                        Guideline guideline = ViewBindings.findChildViewById(root, id);
                        if (guideline != null) {

                            id = ViewIds.content;
                            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(root, id);
                            if (constraintLayout != null) {

                                id = ViewIds.descriptionText;
                                ThemedTextView hintText = ViewBindings.findChildViewById(root, id);
                                if (hintText != null) {

                                    id = ViewIds.space;
                                    Space space = ViewBindings.findChildViewById(root, id);
                                    // The last check has no else branch; a null space ends the if,
                                    // leaves the block, and reaches the throw with the space id.
                                    if (space != null) {

                                        // The root must be a ZenbefenEdgedScrollView. The cast runs
                                        // only after all seven children are found.
                                        return new InputFormBinding((ZenbefenEdgedScrollView) root, submitButton, emailInput, phoneInput, guideline, constraintLayout, hintText, space);
                                    }
                                } else break missingId;
                            } else break missingId;
                        } else break missingId;
                    } else break missingId;
                } else break missingId;
            } else break missingId;
        }

        // getResourceName gives the package:type/entry name of whichever id failed.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @NonNull
    public static InputFormBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is used only for layout params here; attaching happens by hand next and
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.inputForm, parent, false);
        if (attachToParent)
            parent.addView(root);
        // bind runs after the optional add, so a missing child throws while the view is already in
        // the parent.
        return bind(root);
    }
}
