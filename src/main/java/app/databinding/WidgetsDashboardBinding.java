/*
 * Binds the widgets dashboard layout in the same way as the toolbar variant, but without an app
 * bar or toolbar. inflate creates the layout without attaching it, optionally adds it to the
 * parent, and passes it to bind. bind resolves the dashboard, text and progress views by id under
 * the ConstraintLayout root. A missing view makes bind throw with the name of the missing id, so a
 * returned binding never holds null fields.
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
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class WidgetsDashboardBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;

    public final ActiveWidgetsDashboardLayout dashboardLayout;

    public final ThemedTextView textView;

    public final ThemedProgressBar progressBar;

    private WidgetsDashboardBinding(
            ConstraintLayout rootLayout,
            ConstraintLayout root,
            ActiveWidgetsDashboardLayout dashboardLayout, ThemedTextView textView, ThemedProgressBar progressBar
    ) {
        this.rootLayout = rootLayout;
        this.dashboardLayout = dashboardLayout;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static WidgetsDashboardBinding bind(View rootView) {

        // The root is cast before any lookup. A root of another type therefore throws
        // ClassCastException even if all the child views exist.
        ConstraintLayout root = (ConstraintLayout) rootView;

        // id tracks the lookup in progress so that the error below names the view that was not
        // found. For example, a missing progress bar reports ViewIds.progress.
        int id;

        id = ViewIds.dashboard;
        ActiveWidgetsDashboardLayout dashboardLayout = (ActiveWidgetsDashboardLayout) ViewBindings.findChildViewById(rootView, id);
        if (dashboardLayout != null) {
            id = ViewIds.text;
            ThemedTextView textView = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                id = ViewIds.progress;
                ThemedProgressBar progressBar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (progressBar != null) {
                    return new WidgetsDashboardBinding(
                            (ConstraintLayout) rootView, root, dashboardLayout, textView, progressBar
                    );
                }
            }
        }

        // This is reached only after one of the three lookups returned null.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static WidgetsDashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so that bind still receives the layout root and not the
        // parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.widgetsDashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
