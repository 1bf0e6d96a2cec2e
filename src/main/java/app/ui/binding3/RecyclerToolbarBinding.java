/*
 * Binds the recyclerToolbar layout, a ConstraintLayout root with a RecyclerView and a
 * ThemedToolbar. bind resolves the recycler view first and then the toolbar, failing with the id
 * of the first one missing. inflate builds the tree and passes its root to bind.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class RecyclerToolbarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ThemedToolbar toolbar;

    private RecyclerToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView, @NonNull ThemedToolbar toolbar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @NonNull
    public static RecyclerToolbarBinding bind(@NonNull View view) {
        // id is set before each lookup. A layout with a recycler view but no toolbar therefore
        // reports the toolbar id, and a layout lacking the recycler view reports that id without
        // ever looking up the toolbar.
        int id = ViewIds.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = ViewIds.toolbar;
            ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                // Both children were found. The root cast requires a ConstraintLayout and throws
                // ClassCastException for any other root type.
                return new RecyclerToolbarBinding((ConstraintLayout) view, recyclerView, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, boolean attachToParent) {
        // attach stays false so that inflate returns the new root for bind. The parent still
        // supplies layout params, and it receives the root only when attachToParent is true.
        View root = layoutInflater.inflate(LayoutIds.recyclerToolbar, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
