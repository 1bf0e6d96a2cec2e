/*
 * Binds the tree from LayoutIds.search, exposing one search field under a ConstraintLayout root.
 * inflate builds the tree and delegates to bind. bind looks up the field by ID and throws, naming
 * the ID, if it is absent.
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

import cc.zenbefen.widget.themed.SearchEditText;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class SearchBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final SearchEditText searchField;

    /**
     * Called only from bind once the lookup has succeeded, so searchField is never null.
     */
    private SearchBinding(@NonNull ConstraintLayout root, @NonNull SearchEditText searchField) {
        this.root = root;
        this.searchField = searchField;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the layout root itself instead of the parent.
        final var root = inflater.inflate(LayoutIds.search, parent, false);
        // Callers passing true must supply a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // IdRes.searchField is the only required child; when it is missing, id still holds it
            // at the break.
            id = IdRes.searchField;
            final SearchEditText searchField = ViewBindings.findChildViewById(rootView, id);
            if (searchField == null) break missingId;

            // Expects a ConstraintLayout root and throws ClassCastException otherwise.
            return new SearchBinding(((ConstraintLayout)rootView), searchField);
        }
        // The resource name of IdRes.searchField is the only name this message can carry.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
