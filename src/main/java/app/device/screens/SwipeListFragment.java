/*
 * Base for device list screens with pull-to-refresh and paging on scroll. setupRefresh registers
 * the fragment as the refresh listener and adds a scroll listener. That listener keeps the shared
 * scrolling flag current, toggles the refresh control, and calls the subclass's loadNextPage near
 * the end of the list.
 */
package app.device.screens;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Base list fragmewnt
 */
abstract class SwipeListFragment extends DeviceFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * True in any scroll state other than idle; subclasses read it, e.g. to decide whether to jump
     * to the top.
     */
    protected boolean scrolling = false;

    protected abstract ProgressBar getProgressBar();

    protected abstract void loadNextPage();

    protected void hideProgress() {
        ProgressBar progressBar = getProgressBar();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgress() {
        ProgressBar progressBar = getProgressBar();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void setupRefresh(final SwipeRefreshLayout refreshLayout, final RecyclerView recyclerView) {
        // Without a LinearLayoutManager neither refresh nor paging is wired.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        refreshLayout.setOnRefreshListener(this);

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);

                // Dragging leaves the refresh control unchanged; in other states it is enabled only
                // while findFirstCompletelyVisibleItemPosition() returns 0.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    refreshLayout.setEnabled(
                            layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll callback while the last fully visible row is among the
                // final nine: with 30 items, positions 21 and up trigger it. An empty list gives
                // -1, which exceeds -10, so loadNextPage must guard against repeats.
                int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();

                if (lastVisible > (recyclerView.getAdapter()
                        .getItemCount() - 10)) {
                    loadNextPage();
                }
            }
        });
    }
}
