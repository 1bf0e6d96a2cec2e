/*
 * Binds the tree from LayoutIds.webPage: a progress bar and a WebView under a FrameLayout root.
 * inflate builds the tree and passes its root to bind. bind casts the root, then looks up both
 * children and throws, naming the first ID missing.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedProgressBar;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class WebPageBinding implements ViewBinding {
    private final FrameLayout root;
    public final ThemedProgressBar progressBar;
    public final WebView webView;

    /**
     * Receives the root twice from bind, once as root and once as webPage; only the first is
     * stored.
     */
    private WebPageBinding(@NonNull FrameLayout root, @NonNull FrameLayout webPage,
            @NonNull ThemedProgressBar progressBar, @NonNull WebView webView) {
        this.root = root;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the FrameLayout root.
        final var root = inflater.inflate(LayoutIds.webPage, parent, false);
        // parent must be non-null in this branch, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebPageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast happens before any lookup, so a root of the wrong type throws
            // ClassCastException before any missing ID is reported.
            final FrameLayout root = ((FrameLayout)rootView);
            // The progress bar is checked first; if it and the WebView are both absent, only
            // IdRes.webProgress is named.
            id = IdRes.webProgress;
            final ThemedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;
            id = IdRes.webView;
            final WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) break missingId;

            // The same cast root fills both the root and webPage parameters.
            return new WebPageBinding(root, root, progressBar, webView);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
