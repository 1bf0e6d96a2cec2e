/*
 * Gives typed access to a layout whose ConstraintLayout root holds a BottomBar and a
 * WelteRaDashboardLayout. inflate builds the view tree from the layout resource and hands its root
 * to bind. bind looks up both children by id, casts them, and throws if either is missing. getRoot
 * returns the same root that bind received.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.dashboard.WelteRaDashboardLayout;
import cc.zenbefen.widget.themed.BottomBar;

public final class BottomBarDashboardBinding implements ViewBinding {
    @NonNull
    public final BottomBar bottomBar;
    @NonNull
    public final WelteRaDashboardLayout dashboardLayout;
    @NonNull
    private final ConstraintLayout rootView;

    private BottomBarDashboardBinding(@NonNull ConstraintLayout rootView, @NonNull BottomBar bottomBar, @NonNull WelteRaDashboardLayout dashboard) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.dashboardLayout = dashboard;
    }

    @NonNull
    public static BottomBarDashboardBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so that the throw below names the lookup that
        // failed. For example, if the bottom bar is found but the dashboard is not, id still holds
        // ViewIds.dashboard when control falls out of the ifs, and the message names the dashboard
        // id.
        int id = ViewIds.bottomBar;
        BottomBar bottomBar = (BottomBar) ViewBindings.findChildViewById(view, id);
        if (bottomBar != null) {
            id = ViewIds.dashboard;
            // The dashboard id must resolve to a WelteRaDashboardLayout. A different view type
            // under that id throws ClassCastException.
            WelteRaDashboardLayout dashboard = (WelteRaDashboardLayout) ViewBindings.findChildViewById(view, id);
            if (dashboard != null) {
                // The binding is built only after both lookups succeed. The root cast requires a
                // ConstraintLayout and throws ClassCastException for any other root type.
                return new BottomBarDashboardBinding((ConstraintLayout) view, bottomBar, dashboard);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static BottomBarDashboardBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, boolean attachToParent) {
        // The inflater is given the parent so that the root gets layout params that suit it, but
        // attach is always false. With attach true, inflate would return the parent instead of the
        // new root, and bind needs the new root. Attaching is therefore done by hand afterwards
        // when requested.
        View root = layoutInflater.inflate(LayoutIds.bottomBarDashboard, viewGroup, false);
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
