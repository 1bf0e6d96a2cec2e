/*
 * Binds a LinearLayout that holds an app bar with a toolbar and a content frame, and gives typed
 * access to those three children. inflate loads the layout resource and passes it to bind. bind
 * finds the app bar, the content frame and the toolbar by id and builds the binding only when all
 * three are present. If any is missing, it throws a NullPointerException naming the first one it
 * could not find.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarFrameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ThemedAppBarLayout appBar;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ThemedToolbar toolbar;

    private ToolbarFrameBinding(
        @NonNull LinearLayout root,
        @NonNull ThemedAppBarLayout appBar,
        @NonNull FrameLayout contentFrame,
        @NonNull ThemedToolbar toolbar
    ) {
        this.root = root;
        this.appBar = appBar;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The lookups go appBar, then contentFrame, then toolbar, with id updated before each. For
     * example, a layout with an app bar but no content frame stops at the second lookup and
     * reports ViewIds.contentFrame. The toolbar is never searched for in that case. The root must
     * be a LinearLayout for the final cast to succeed.
     */
    @NonNull
    public static ToolbarFrameBinding bind(@NonNull View rootView) {
        int id = ViewIds.appBar;
        ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            id = ViewIds.contentFrame;
            FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentFrame != null) {
                id = ViewIds.toolbar;
                ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    return new ToolbarFrameBinding((LinearLayout) rootView, appBar, contentFrame, toolbar);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ToolbarFrameBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Unattached inflation returns the LinearLayout itself; it joins parent only on request,
        // which needs a non-null parent.
        View view = inflater.inflate(LayoutIds.toolbarFrame, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
