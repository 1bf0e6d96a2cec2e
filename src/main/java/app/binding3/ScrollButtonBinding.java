/*
 * Binds a layout whose root is a ZenbefenEdgedScrollView holding a button, a ConstraintLayout
 * container and a text view. inflate creates the tree and defers to bind. bind looks up each child
 * by ID in order and reports the first absent one, by resource name, in a NullPointerException.
 * The resulting binding exposes the three children and returns the scroll view from getRoot.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollButtonBinding implements ViewBinding {
    @NonNull
    private final ZenbefenEdgedScrollView rootView;

    @NonNull
    public final ThemedButton button;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ThemedTextView textView;

    /**
     * When called from bind, scrollView is the same object as rootView, and only rootView is kept.
     */
    private ScrollButtonBinding(@NonNull ZenbefenEdgedScrollView rootView,
            @NonNull ThemedButton button, @NonNull ConstraintLayout container,
            @NonNull ZenbefenEdgedScrollView scrollView, @NonNull ThemedTextView textView) {
        this.rootView = rootView;
        this.button = button;
        this.container = container;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ZenbefenEdgedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the root view, not parent, is returned. Passing attachToParent as
        // true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.scroll_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollButtonBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes id first. If text_view is missing after button and container were
        // found, id equals ViewIds.text_view when the break jumps to the error path.
        missingId: {
            id = ViewIds.button;
            ThemedButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = ViewIds.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            // A root that is not a ZenbefenEdgedScrollView throws ClassCastException here, not the
            // missing-view error.
            ZenbefenEdgedScrollView scrollView = (ZenbefenEdgedScrollView) rootView;

            id = ViewIds.text_view;
            ThemedTextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView argument, and both casts refer to
            // the same object.
            return new ScrollButtonBinding((ZenbefenEdgedScrollView) rootView, button, container,
                    scrollView, textView);
        }
        // getResourceName gives the readable name of the missing ID for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
