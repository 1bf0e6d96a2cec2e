package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds2;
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
     * The guideline must exist for bind to succeed, but it is not kept as a field and is not
     * reachable through this binding.
     */
    private ButtonInputScrollBinding(@NonNull ZenbefenEdgedScrollView zenbefenEdgedScrollView, @NonNull ThemedButton themedButton, @NonNull Guideline guideline, @NonNull InputLayout inputLayout, @NonNull ThemedTextView themedTextView, @NonNull ThemedTextView themedTextView2) {
        this.rootView = zenbefenEdgedScrollView;
        this.actionButton = themedButton;
        this.inputLayout = inputLayout;
        this.firstTextView = themedTextView;
        this.secondTextView = themedTextView2;
    }

    @NonNull
    public static ButtonInputScrollBinding bind(@NonNull View view) {
        // Five lookups run in this order, and id holds the current one. The message names only the
        // first missing view; with both the button and the guideline gone, it reports
        // actionButton.
        int id = ViewIds.actionButton;
        ThemedButton themedButton = (ThemedButton) ViewBindings.findChildViewById(view, id);
        if (themedButton != null) {
            id = ViewIds.guideline;
            // A guideline is required even though nothing here keeps it. Removing it from the
            // layout makes bind throw.
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id);
            if (guideline != null) {
                id = ViewIds.formInput;
                InputLayout inputLayout = (InputLayout) ViewBindings.findChildViewById(view, id);
                if (inputLayout != null) {
                    id = ViewIds.formText;
                    ThemedTextView themedTextView = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                    if (themedTextView != null) {
                        id = ViewIds.formSubtext;
                        ThemedTextView themedTextView2 = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                        if (themedTextView2 != null) {
                            // The root must be a ZenbefenEdgedScrollView, or this throws
                            // ClassCastException.
                            return new ButtonInputScrollBinding((ZenbefenEdgedScrollView) view, themedButton, guideline, inputLayout, themedTextView, themedTextView2);
                        }
                    }
                }
            }
        }
        // The message uses the resource name of the id that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ButtonInputScrollBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, boolean attachToParent) {
        // The layout is inflated unattached so the parent supplies layout params. It is added only
        // when attachToParent is true.
        View root = layoutInflater.inflate(LayoutIds2.buttonInputScroll, viewGroup, false);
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
