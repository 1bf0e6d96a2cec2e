/*
 * Inflates the page-list constructor layout and wraps it with typed handles to its two required
 * frames, main and side. Both inflate overloads end in bind. bind finds each frame under the root,
 * main first, and casts the root to ConstraintLayout. A missing frame stops binding with a
 * NullPointerException that names its resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Typed handles for R.layout.page_list_constructor: the side (page list) and main (page editor)
 * panes of PageListConstructorActivity.
 */
public final class PageListConstructorBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout layoutFrMain;

    @NonNull
    public final FrameLayout layoutFrSide;

    private PageListConstructorBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout layoutFrMain,
            @NonNull FrameLayout layoutFrSide) {
        this.rootView = rootView;
        this.layoutFrMain = layoutFrMain;
        this.layoutFrSide = layoutFrSide;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PageListConstructorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PageListConstructorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached so that layout params still come from the parent, then adds
        // the view only on request. Passing true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.page_list_constructor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PageListConstructorBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the error can name the missing frame.
        int id = R.id.layout_fr_main;
        FrameLayout layoutFrMain = ViewBindings.findChildViewById(rootView, id);
        if (layoutFrMain != null) {
            // The side frame is checked only once the main frame exists, so a layout missing both
            // reports the main frame.
            id = R.id.layout_fr_side;
            FrameLayout layoutFrSide = ViewBindings.findChildViewById(rootView, id);
            if (layoutFrSide != null) {
                // A root that is not a ConstraintLayout fails here with a ClassCastException.
                return new PageListConstructorBinding((ConstraintLayout) rootView, layoutFrMain, layoutFrSide);
            }
        }
        // Reached when either frame is missing; id still holds the one that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
