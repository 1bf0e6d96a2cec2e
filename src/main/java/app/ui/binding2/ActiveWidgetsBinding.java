/*
 * Holds typed references into the view tree inflated from LayoutIds.activeWidgets: a dashboard
 * layout, a text view and a progress bar under a ConstraintLayout root. inflate builds the tree
 * and passes its root to bind. bind looks up each child by ID in a fixed order and either returns
 * a fully filled binding or throws, naming the first ID it could not find. Every field is final
 * and is set once by the private constructor, which only bind calls.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.dashboard.ActiveWidgetsDashboardLayout;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class ActiveWidgetsBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final ActiveWidgetsDashboardLayout activeWidgets;
    public final ThemedTextView text;
    public final ThemedProgressBar progressBar;

    private ActiveWidgetsBinding(@NonNull ConstraintLayout root,
            @NonNull ActiveWidgetsDashboardLayout activeWidgets, @NonNull ThemedTextView text,
            @NonNull ThemedProgressBar progressBar) {
        this.root = root;
        this.activeWidgets = activeWidgets;
        this.text = text;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActiveWidgetsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false makes the parent supply only layout params, and the
        // call returns the inflated root rather than the parent. Attaching is done separately
        // below.
        final var root = inflater.inflate(LayoutIds.activeWidgets, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActiveWidgetsBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labelled block with id still holding the ID just
        // searched. For example, if activeWidgets is found but the title view is not, id equals
        // IdRes.title when the exception message is built.
        missingId: {
            id = IdRes.activeWidgets;
            final ActiveWidgetsDashboardLayout activeWidgets = ViewBindings.findChildViewById(rootView, id);
            if (activeWidgets == null) break missingId;
            id = IdRes.title;
            final ThemedTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) break missingId;
            id = IdRes.progressBar;
            final ThemedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;

            // The cast relies on the layout's root being a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new ActiveWidgetsBinding(((ConstraintLayout)rootView), activeWidgets, text,
                    progressBar);
        }
        // getResourceName turns the numeric ID into its resource name, so the message names the
        // missing view readably.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
