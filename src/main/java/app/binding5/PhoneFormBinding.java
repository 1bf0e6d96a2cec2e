/*
 * Binds the phoneForm layout, whose root is a scroll view, to typed references for a submit
 * button, a phone number field and a hint. inflate builds the tree without attaching it, adds it
 * when asked, and passes the root to bind. bind needs six children in a fixed order and throws
 * NullPointerException naming the first absent one. When all six are found, it casts the root and
 * calls the private constructor.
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
import cc.zenbefen.widget.block.PhoneNumberLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class PhoneFormBinding implements ViewBinding {
    /**
     * Private; getRoot hands it out with its scroll view type.
     */
    @NonNull
    private final ZenbefenEdgedScrollView scrollView;

    @NonNull
    public final ThemedButton submitButton;

    /**
     * Found by the phoneNumberInput id.
     */
    @NonNull
    public final PhoneNumberLayout phoneInput;

    /**
     * Found by the descriptionText id.
     */
    @NonNull
    public final ThemedTextView hintText;

    /**
     * The guideline, content layout and space must be found for bind to succeed but are not kept
     * as fields.
     */
    private PhoneFormBinding(
            @NonNull ZenbefenEdgedScrollView scrollView,
            @NonNull ThemedButton submitButton,
            @NonNull Guideline guideline,
            @NonNull PhoneNumberLayout phoneInput,
            @NonNull ConstraintLayout constraintLayout,
            @NonNull ThemedTextView hintText,
            @NonNull Space space
    ) {
        this.scrollView = scrollView;
        this.submitButton = submitButton;
        this.phoneInput = phoneInput;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public ZenbefenEdgedScrollView getRoot() {
        return scrollView;
    }

    @NonNull
    public static PhoneFormBinding bind(
            @NonNull View root
    ) {
        // Keeps the id of the lookup in progress; with a button and guideline but no phone field,
        // the message names the phoneNumberInput resource.
        int id;
        missingId:
        {

            id = ViewIds.submitButton;
            // Searches root's children and their descendants, not root; a root that is not a
            // ViewGroup fails here on the submitButton id.
            ThemedButton submitButton = ViewBindings.findChildViewById(root, id);
            if (submitButton != null) {

                id = ViewIds.guideline;
                Guideline guideline = ViewBindings.findChildViewById(root, id);
                if (guideline != null) {

                    id = ViewIds.phoneNumberInput;
                    PhoneNumberLayout phoneInput = ViewBindings.findChildViewById(root, id);
                    if (phoneInput != null) {

                        id = ViewIds.content;
                        ConstraintLayout constraintLayout = ViewBindings.findChildViewById(root, id);
                        if (constraintLayout != null) {

                            id = ViewIds.descriptionText;
                            ThemedTextView hintText = ViewBindings.findChildViewById(root, id);
                            if (hintText != null) {

                                id = ViewIds.space;
                                Space space = ViewBindings.findChildViewById(root, id);
                                // A null space has no else branch; the if ends, the block
                                // completes, and the throw uses the space id.
                                if (space != null) {

                                    // The root must be a ZenbefenEdgedScrollView. The cast runs only
                                    // after all six children are found.
                                    return new PhoneFormBinding((ZenbefenEdgedScrollView) root, submitButton, guideline, phoneInput, constraintLayout, hintText, space);
                                }
                            } else break missingId;
                        } else break missingId;
                    } else break missingId;
                } else break missingId;
            } else break missingId;
        }

        // getResourceName turns the failing id into its package:type/entry name.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @NonNull
    public static PhoneFormBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params. attachToParent true needs a non-null parent, and
        // the add comes before bind, so a failed bind leaves the view attached.
        View root = inflater.inflate(LayoutIds.phoneForm, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }
}
