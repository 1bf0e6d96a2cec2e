/*
 * Binds the progress layout, a FrameLayout root that must contain a view with ID progress. bind
 * fails fast when that child is missing, and inflate builds a fresh layout and passes it through
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedProgressBar;

import resid.IdRes;
import resid.LayoutRes;

/**
 * @see resid.LayoutRes#progress
 */
public final class ProgressBinding implements ViewBinding {

    /**
     * With a single lookup, resid never changes; a missing child throws with that ID's resource
     * name, and a root that is not a FrameLayout fails the cast.
     */
    public static ProgressBinding bind(final View view) {
        final int resid = IdRes.progress;
        final ThemedProgressBar progressBar = ViewBindings.findChildViewById(view, resid);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
        }
        return new ProgressBinding((FrameLayout) view, progressBar);
    }

    public static ProgressBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // Inflating detached returns the layout root itself; addToRoot true needs a non-null
        // parent.
        final View view = inflater.inflate(LayoutRes.progress, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final FrameLayout root;

    private ProgressBinding(final FrameLayout root, final ThemedProgressBar progressBar) {
        this.root = root;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
