/*
 * Binds a page layout rooted in a CoordinatorLayout that holds an app bar with a toolbar, a
 * content layout, two recycler views, a frame, a progress bar, a swipe-refresh layout and a nested
 * scroll view. inflate loads the page layout and passes it to bind. bind checks nine children by
 * id, one after another, and only then builds the binding. Seven of the children are exposed as
 * public fields. The frame and the progress bar are checked but not stored, so they must exist in
 * the layout yet cannot be reached through this binding.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.ZenbefenEdgedNestedScrollView;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedToolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PageListBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout root;
    @NonNull
    public final ThemedAppBarLayout appBar;
    @NonNull
    public final LinearLayout contentLayout;
    /**
     * Found through ViewIds.secondaryRecycler and separate from recyclerView, which uses
     * ViewIds.recyclerView; the two must not share an id.
     */
    @NonNull
    public final RecyclerView secondaryRecycler;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    /**
     * Typed as the library's edged nested scroll view, so the layout must declare that exact class
     * or a subclass for the cast in bind to work.
     */
    @NonNull
    public final ZenbefenEdgedNestedScrollView scrollView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ThemedToolbar toolbar;

    // The frame and the progress bar are required views but are not kept as fields.
    private PageListBinding(
        @NonNull CoordinatorLayout root,
        @NonNull ThemedAppBarLayout appBar,
        @NonNull LinearLayout contentLayout,
        @NonNull RecyclerView secondaryRecycler,
        @NonNull FrameLayout pageFrame,
        @NonNull ThemedProgressBar progressBar,
        @NonNull SwipeRefreshLayout refreshLayout,
        @NonNull ZenbefenEdgedNestedScrollView scrollView,
        @NonNull RecyclerView recyclerView,
        @NonNull ThemedToolbar toolbar
    ) {
        this.root = root;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.secondaryRecycler = secondaryRecycler;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * The lookups run in a fixed order: appBar, contentLayout, secondaryRecycler, pageFrame,
     * progressBar, refreshLayout, scrollView, recyclerView, toolbar. Each one is nested inside the
     * success of the one before it. id always holds the id of the lookup most recently attempted,
     * so a failure reports the first absent view. For example, if everything up to refreshLayout
     * is present but scrollView is not, id is ViewIds.scrollView and the later lookups never run.
     * Adding a required view means adding a level here and a constructor argument.
     */
    @NonNull
    public static PageListBinding bind(@NonNull View rootView) {
        int id = ViewIds.appBar;
        ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            id = ViewIds.contentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ViewIds.secondaryRecycler;
                RecyclerView secondaryRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (secondaryRecycler != null) {
                    id = ViewIds.pageFrame;
                    FrameLayout pageFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (pageFrame != null) {
                        id = ViewIds.progressBar;
                        ThemedProgressBar progressBar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {
                            id = ViewIds.refreshLayout;
                            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                            if (refreshLayout != null) {
                                id = ViewIds.scrollView;
                                ZenbefenEdgedNestedScrollView scrollView = (ZenbefenEdgedNestedScrollView) ViewBindings.findChildViewById(rootView, id);
                                if (scrollView != null) {
                                    id = ViewIds.recyclerView;
                                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                    if (recyclerView != null) {
                                        id = ViewIds.toolbar;
                                        ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
                                        if (toolbar != null) {
                                            // pageFrame and progressBar are passed only to satisfy
                                            // the constructor, which does not store them.
                                            return new PageListBinding(
                                                (CoordinatorLayout) rootView,
                                                appBar,
                                                contentLayout,
                                                secondaryRecycler,
                                                pageFrame,
                                                progressBar,
                                                refreshLayout,
                                                scrollView,
                                                recyclerView,
                                                toolbar
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static PageListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing false returns the CoordinatorLayout itself while still letting parent provide
        // layout params; attaching then happens only on request, with a non-null parent.
        View view = inflater.inflate(LayoutIds.pageList, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
