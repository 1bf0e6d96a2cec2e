/*
 * Binds the tree from LayoutIds.progressOnly, whose FrameLayout root must contain a progress bar.
 * bind checks that the progress bar exists and exposes only the root, so callers reach the bar
 * through the root, not through a field.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedProgressBar;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class ProgressOnlyBinding implements ViewBinding {
    private final FrameLayout root;

    /**
     * Receives the progress bar from bind but keeps only the root.
     */
    private ProgressOnlyBinding(@NonNull FrameLayout root,
            @NonNull ThemedProgressBar progressBar) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProgressOnlyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the return value is the FrameLayout root; attaching happens below
        // if requested.
        final var root = inflater.inflate(LayoutIds.progressOnly, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressOnlyBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The only required child; if it is absent, id stays IdRes.progressBar and the
            // exception names it.
            id = IdRes.progressBar;
            final ThemedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;

            // The cast requires the layout root to be a FrameLayout and throws ClassCastException
            // for other types.
            return new ProgressOnlyBinding(((FrameLayout)rootView), progressBar);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
