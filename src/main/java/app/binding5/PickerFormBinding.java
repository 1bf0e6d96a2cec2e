/*
 * Binds the pickerForm layout, rooted at a scroll view, to typed references for its submit and
 * cancel buttons, four text inputs, a picker and a hint. inflate builds the tree without attaching
 * it, adds it on request, and passes the root to bind. bind must find eleven children in a fixed
 * order; the first one that is absent stops it with a NullPointerException naming that view. Only
 * a full set reaches the root cast and the private constructor, which keeps eight widgets and the
 * root as final fields.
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
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class PickerFormBinding implements ViewBinding {
    /**
     * getRoot returns this with its scroll view type, so callers need no cast to reach scroll view
     * methods.
     */
    @NonNull
    private final ZenbefenEdgedScrollView scrollView;

    @NonNull
    public final ThemedButton submitButton;

    /**
     * A ThemedTextButton, a different type from submitButton; a view of another type under the
     * cancelButton id makes the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final ThemedTextButton cancelButton;

    @NonNull
    public final InputLayout nameInput;

    /**
     * Found by the emailAddressInput id.
     */
    @NonNull
    public final InputLayout emailInput;

    @NonNull
    public final InputLayout addressInput;

    @NonNull
    public final InputLayout cityInput;

    /**
     * Found by the picker id.
     */
    @NonNull
    public final PickerLayout countryPicker;

    /**
     * Found by the descriptionText id.
     */
    @NonNull
    public final ThemedTextView hintText;

    /**
     * The guideline, content layout and space must exist for bind to succeed but are not stored.
     */
    private PickerFormBinding(
            @NonNull ZenbefenEdgedScrollView scrollView,
            @NonNull ThemedButton submitButton,
            @NonNull ThemedTextButton cancelButton,
            @NonNull InputLayout nameInput,
            @NonNull InputLayout emailInput,
            @NonNull InputLayout addressInput,
            @NonNull InputLayout cityInput,
            @NonNull Guideline guideline,
            @NonNull ConstraintLayout constraintLayout,
            @NonNull PickerLayout countryPicker,
            @NonNull ThemedTextView hintText,
            @NonNull Space space
    ) {
        this.scrollView = scrollView;
        this.submitButton = submitButton;
        this.cancelButton = cancelButton;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.addressInput = addressInput;
        this.cityInput = cityInput;
        this.countryPicker = countryPicker;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public ZenbefenEdgedScrollView getRoot() {
        return scrollView;
    }

    @NonNull
    public static PickerFormBinding bind(
            @NonNull View root
    ) {
        // Set before each lookup; with name and email present but no address field, the message
        // names the addressInput resource.
        int id;
        missingId:
        {

            id = ViewIds.submitButton;
            // Lookups search below root, never root itself; a root that is not a ViewGroup fails
            // on this first id and is never cast.
            ThemedButton submitButton = ViewBindings.findChildViewById(root, id);
            if (submitButton != null) {

                id = ViewIds.cancelButton;
                ThemedTextButton cancelButton = ViewBindings.findChildViewById(root, id);
                if (cancelButton != null) {

                    id = ViewIds.nameInput;
                    InputLayout nameInput = ViewBindings.findChildViewById(root, id);
                    if (nameInput != null) {

                        id = ViewIds.emailAddressInput;
                        InputLayout emailInput = ViewBindings.findChildViewById(root, id);
                        if (emailInput != null) {

                            id = ViewIds.addressInput;
                            InputLayout addressInput = ViewBindings.findChildViewById(root, id);
                            if (addressInput != null) {

                                id = ViewIds.cityInput;
                                InputLayout cityInput = ViewBindings.findChildViewById(root, id);
                                if (cityInput != null) {

                                    id = ViewIds.guideline;
                                    Guideline guideline = ViewBindings.findChildViewById(root, id);
                                    if (guideline != null) {

                                        id = ViewIds.content;
                                        ConstraintLayout constraintLayout = ViewBindings.findChildViewById(root, id);
                                        if (constraintLayout != null) {

                                            id = ViewIds.picker;
                                            PickerLayout countryPicker = ViewBindings.findChildViewById(root, id);
                                            if (countryPicker != null) {

                                                id = ViewIds.descriptionText;
                                                ThemedTextView hintText = ViewBindings.findChildViewById(root, id);
                                                if (hintText != null) {

                                                    id = ViewIds.space;
                                                    Space space = ViewBindings.findChildViewById(root, id);
                                                    // The last check has no else branch: a null space
                                                    // skips the return, the labeled block ends normally,
                                                    // and the throw reads the space id.
                                                    if (space != null) {

                                                        // The root must be a ZenbefenEdgedScrollView. The cast
                                                        // runs only after all eleven children are found, so
                                                        // a wrong root type throws ClassCastException.
                                                        return new PickerFormBinding((ZenbefenEdgedScrollView) root, submitButton, cancelButton, nameInput, emailInput, addressInput, cityInput, guideline, constraintLayout, countryPicker, hintText, space);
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
            } else break missingId;
        }

        // getResourceName gives the package:type/entry name of the failing id. An id without a
        // resource entry would make it throw Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @NonNull
    public static PickerFormBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false, so the parent only shapes layout params; attachToParent true with
        // a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(LayoutIds.pickerForm, parent, false);
        if (attachToParent)
            parent.addView(root);
        // Runs after the optional add, so a missing child throws while the view is already
        // attached.
        return bind(root);
    }
}
