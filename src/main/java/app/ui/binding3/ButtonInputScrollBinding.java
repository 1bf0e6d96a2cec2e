/*
 * Binds the buttonInputScroll layout's views to typed final fields. bind resolves five child ids
 * in a fixed order, each lookup nested under the previous null check, and stops at the first one
 * that is missing. Only when all five are found does it wrap the root. inflate creates the tree
 * from the layout resource and delegates to bind, so both entry points apply the same checks.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Typed handles to the buttonInputScroll layout. The root must be a ZenbefenEdgedScrollView, and five
 * child views are required.
 */
public final class ButtonInputScrollBinding implements ViewBinding {
    @NonNull
    public final ThemedButton actionButton;
    @NonNull
    public final InputLayout inputLayout;
    @NonNull
    private final ZenbefenEdgedScrollView rootView;

    @NonNull
    public final ThemedTextView firstTextView;
    @NonNull
    public final ThemedTextView secondTextView;

    /**
     * bind requires the guideline to be present and passes it in, but no field keeps it. Callers
     * reach only the button, the input and the two text views, and removing the guideline from the
     * layout still makes bind throw.
     */
    private ButtonInputScrollBinding(@NonNull ZenbefenEdgedScrollView rootView, @NonNull ThemedButton actionButton, @NonNull Guideline guideline, @NonNull InputLayout formInput, @NonNull ThemedTextView formText, @NonNull ThemedTextView formSubtext) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.inputLayout = formInput;
        this.firstTextView = formText;
        this.secondTextView = formSubtext;
    }

    @NonNull
    public static ButtonInputScrollBinding bind(@NonNull View view) {
        // Lookups run in this order: button, guideline, input, formText, formSubtext. The first
        // null ends the chain with id still set to that view's id. So a layout lacking both texts
        // reports the formText id, and formSubtext is never looked up.
        int id = ViewIds.actionButton;
        ThemedButton actionButton = (ThemedButton) ViewBindings.findChildViewById(view, id);
        if (actionButton != null) {
            id = ViewIds.guideline;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id);
            if (guideline != null) {
                id = ViewIds.formInput;
                InputLayout formInput = (InputLayout) ViewBindings.findChildViewById(view, id);
                if (formInput != null) {
                    id = ViewIds.formText;
                    ThemedTextView formText = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                    if (formText != null) {
                        id = ViewIds.formSubtext;
                        ThemedTextView formSubtext = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                        if (formSubtext != null) {
                            // The root must be a ZenbefenEdgedScrollView, or this throws
                            // ClassCastException.
                            return new ButtonInputScrollBinding((ZenbefenEdgedScrollView) view, actionButton, guideline, formInput, formText, formSubtext);
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null. getResourceName turns the numeric
        // id into its package:type/name form, which makes the message readable.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ButtonInputScrollBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, boolean attachToParent) {
        // The root is inflated against the parent but not attached, so bind receives the new root
        // rather than the parent. It is added to the parent by hand only when attachToParent is
        // true.
        View root = layoutInflater.inflate(LayoutIds.buttonInputScroll, viewGroup, false);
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
