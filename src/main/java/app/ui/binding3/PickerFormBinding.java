/*
 * Binds the pickerForm layout's views to typed final fields. bind checks seven child ids in a
 * fixed nested order: button, guideline, icon, text, the two pickers and a space. It throws on the
 * first one missing and otherwise casts the root and builds the binding. inflate creates the tree
 * from the layout resource and delegates to bind, so both entry points enforce the same seven
 * requirements.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Typed handles to the pickerForm layout: a button, an icon, a text and two pickers under a
 * ZenbefenEdgedScrollView root.
 */
public final class PickerFormBinding implements ViewBinding {
    @NonNull
    public final ThemedButton actionButton;
    @NonNull
    public final PickerLayout firstPicker;
    @NonNull
    public final IconView iconView;
    @NonNull
    private final ZenbefenEdgedScrollView rootView;

    @NonNull
    public final PickerLayout secondPicker;
    @NonNull
    public final ThemedTextView textView;

    /**
     * guideline and space are required by bind and passed in, but neither is assigned to a field.
     * Callers reach only the button, icon, text and the two pickers, yet deleting either view from
     * the layout still makes bind throw.
     */
    private PickerFormBinding(@NonNull ZenbefenEdgedScrollView rootView, @NonNull ThemedButton actionButton, @NonNull Guideline guideline, @NonNull IconView formIcon, @NonNull ThemedTextView formText, @NonNull PickerLayout firstPicker, @NonNull PickerLayout secondPicker, @NonNull Space space) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.iconView = formIcon;
        this.textView = formText;
        this.firstPicker = firstPicker;
        this.secondPicker = secondPicker;
    }

    @NonNull
    public static PickerFormBinding bind(@NonNull View view) {
        // Each lookup sets id first, so the exception always names the view that stopped the
        // chain. For example, with every view present except the second picker, id is
        // ViewIds.secondPicker at the throw and the space is never looked up.
        int id = ViewIds.actionButton;
        ThemedButton actionButton = (ThemedButton) ViewBindings.findChildViewById(view, id);
        if (actionButton != null) {
            id = ViewIds.guideline;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id);
            if (guideline != null) {
                id = ViewIds.formIcon;
                IconView formIcon = (IconView) ViewBindings.findChildViewById(view, id);
                if (formIcon != null) {
                    id = ViewIds.formText;
                    ThemedTextView formText = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                    if (formText != null) {
                        id = ViewIds.firstPicker;
                        PickerLayout firstPicker = (PickerLayout) ViewBindings.findChildViewById(view, id);
                        if (firstPicker != null) {
                            id = ViewIds.secondPicker;
                            PickerLayout secondPicker = (PickerLayout) ViewBindings.findChildViewById(view, id);
                            if (secondPicker != null) {
                                id = ViewIds.space;
                                Space space = (Space) ViewBindings.findChildViewById(view, id);
                                if (space != null) {
                                    // The root must be a ZenbefenEdgedScrollView, or this throws
                                    // ClassCastException.
                                    return new PickerFormBinding((ZenbefenEdgedScrollView) view, actionButton, guideline, formIcon, formText, firstPicker, secondPicker, space);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName gives the package:type/name
        // form of that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static PickerFormBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, boolean attachToParent) {
        // The root is inflated with the parent for its layout params but not attached, so bind
        // gets the new root. addView runs only when attachToParent is true.
        View root = layoutInflater.inflate(LayoutIds.pickerForm, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ZenbefenEdgedScrollView getRoot() {
        return this.rootView;
    }
}
