/*
 * Binds the views of the dashboard layout that has a toolbar. inflate creates the layout without
 * attaching it, adds it to the parent if asked, and hands the root to bind. bind looks up the app
 * bar, dashboard, text view, progress bar and toolbar by id under that root and keeps them in
 * public final fields. If any lookup fails, bind throws instead of returning a partial binding, so
 * every field of a returned instance is non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.LayoutIds;
import app.ViewIds;

import cc.zenbefen.dashboard.ActiveWidgetsDashboardLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class DashboardToolbarBinding implements ViewBinding {

    /**
     * The layout root that getRoot returns. It is the same view that bind received, cast to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootLayout;

    public final ThemedAppBarLayout appBarLayout;

    public final ActiveWidgetsDashboardLayout dashboardLayout;

    public final ThemedTextView textView;

    public final ThemedProgressBar progressBar;

    public final ThemedToolbar toolbar;

    private DashboardToolbarBinding(
            ConstraintLayout rootLayout,
            ThemedAppBarLayout appBarLayout,
            ConstraintLayout root,
            ActiveWidgetsDashboardLayout dashboardLayout, ThemedTextView textView, ThemedProgressBar progressBar,
            ThemedToolbar toolbar
    ) {
        this.rootLayout = rootLayout;
        this.appBarLayout = appBarLayout;
        this.dashboardLayout = dashboardLayout;
        this.textView = textView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static DashboardToolbarBinding bind(View rootView) {

        // id always holds the id of the lookup in progress, so after a failed lookup it names the
        // missing view. For example, a null text view leaves id at ViewIds.text, and the exception
        // reports that resource's name.
        int id;

        id = ViewIds.appBar;
        ThemedAppBarLayout appBarLayout = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBarLayout != null) {
            // The root must be a ConstraintLayout. Any other view type makes this cast throw
            // ClassCastException once the app bar has been found.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = ViewIds.dashboard;
            ActiveWidgetsDashboardLayout dashboardLayout = (ActiveWidgetsDashboardLayout) ViewBindings.findChildViewById(rootView, id);
            if (dashboardLayout != null) {
                id = ViewIds.text;
                ThemedTextView textView = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
                if (textView != null) {
                    id = ViewIds.progress;
                    ThemedProgressBar progressBar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        id = ViewIds.toolbar;
                        ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            return new DashboardToolbarBinding(
                                    root, appBarLayout, root, dashboardLayout, textView, progressBar,
                                    toolbar
                            );
                        }
                    }
                }
            }
        }

        // This is reached only after a lookup returned null, because every fully successful path
        // returns above.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static DashboardToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false so that bind receives the layout root
        // itself. With true, inflate would return the parent instead. parent must be non-null when
        // attachToParent is true, because addView is called on it.
        View root = inflater.inflate(LayoutIds.dashboardToolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
