/*
 * A dashboard layout with a single tiles view, which a WelteRaWidget from the factory builds and
 * drives. Incoming WelteRa widgets are copied into a private WelteRa, and the adapter always
 * receives that copy. setWelteRa creates, reuses or removes the tiles view. Most other methods
 * forward listener, theme, enabled state, groups mode and updates to the adapter only once that
 * view exists. refreshGroup and refreshTile go straight to the recycler view inside it. Attaching
 * to a window rebinds the action listener, and detaching clears the theme and the listener and
 * recycles the view.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cc.zenbefen.dashboard.views.weltera.WelteRaRecyclerView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.Tile;

import app.dashboard.widgets.ActionListener;

import talnolix.WelteRaWidget;

import app.widget.cache.DashboardCache;
import org.apache.commons.lang3.StringUtils;
import logging.Logger2;

public class WelteRaDashboardLayout extends AbstractStateDashboardLayout {

    /**
     * onWidgetAttached and setWelteRa apply both fullCopy and copyValue. onWidgetUpdated
     * applies only copyValue, and refreshTiles only fullCopy.
     */
    private final WelteRa tiles = new WelteRa();

    /**
     * adapter is set in init. tilesView and recyclerView are set by setWelteRa and are null until
     * it gets non-null tiles.
     */
    private WelteRaWidget adapter;
    private WelteRaRecyclerView recyclerView;
    private View tilesView;

    public WelteRaDashboardLayout(Context context) {
        super(context);
    }

    public WelteRaDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // This also runs from the superclass constructor, before this class's field initializers.
        // tilesView is still null then, so the adapter step is skipped.
        super.onThemeLoaded(theme);

        if (tilesView != null) {
            adapter.applyThemeIfChanged(getContext(), tilesView, tiles);
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        setWidgetBackgroundOn(false);

        // Assumes the factory returns a WelteRaWidget for DEVICE_TILES. Any other type makes this
        // cast throw.
        adapter = (WelteRaWidget) getAdapterCreator().createWidget(context, WidgetType.DEVICE_TILES);
    }

    @Override
    protected void onMultiWindowChanged(boolean inMultiWindow) {

    }

    @Override
    public boolean hasWidgets() {
        // Counts any child, not only the tiles view.
        return getChildCount() > 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (tilesView != null) {
            // Detaching set the listener to null, so it is bound again on each attach.
            adapter.setActionListener(tilesView, getActionSenderProxy());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the cache given through setAppCache. Call setAppCache again after a reattach if
        // the cache is needed.
        adapter.setTheme(null);

        if (tilesView != null) {
            adapter.setActionListener(tilesView, null);
            // The view is recycled but stays a child and stays referenced, so a later attach or
            // setWelteRa reuses it.
            adapter.recycle(tilesView);
        }
    }

    @Override
    public void onWidgetAttached(Widget widget) {
        // Widgets of other types are ignored.
        if (widget instanceof WelteRa) {
            tiles.fullCopy(widget);
            tiles.copyValue(widget);

            if (tilesView != null) {
                adapter.updateView(tilesView, tiles);
            }
        }
    }

    @Override
    public void onWidgetUpdated(Widget widget) {
        if (widget instanceof WelteRa) {
            // Copies only values and keeps the structure from the last full copy.
            tiles.copyValue(widget);

            if (tilesView != null) {
                adapter.updateView(tilesView, tiles);
            }
        }
    }

    @Override
    public void setActionSenderProxy(ActionListener actionSenderProxy) {
        super.setActionSenderProxy(actionSenderProxy);

        if (tilesView != null) {
            adapter.setActionListener(tilesView, actionSenderProxy);
        }
    }

    public void setAppCache(DashboardCache cache) {
        adapter.setTheme(cache);
    }

    public void setWelteRa(WelteRa tiles) {
        adapter.setEnabled(isDraggable());
        Logger2.getLoggerFactory().getLogger("WelteRaDashboardLayout").debug("setProject: newWelteRa={}", tiles);
        if (tiles != null) {
            Logger2.getLoggerFactory().getLogger("WelteRaDashboardLayout").debug("setProject: tiles={}", StringUtils.join(tiles.getTiles(), ','));
            Logger2.getLoggerFactory().getLogger("WelteRaDashboardLayout").debug("setProject: groups={}", StringUtils.join(tiles.getGroups(), ','));
        }
        if (tiles == null) {
            if (tilesView != null) {
                // While a layout pass is running, the in-layout variants change the children
                // without requesting another layout.
                if (isInLayout()) {
                    removeViewInLayout(tilesView);
                } else {
                    removeView(tilesView);
                }
                tilesView = null;
            }
        } else {
            // The caller's object is copied, so later changes to it reach the view only through
            // another call.
            this.tiles.fullCopy(tiles);
            this.tiles.copyValue(tiles);

            if (tilesView == null) {
                // On the first call the view is inflated, added at index 0 behind any other
                // children, and stretched to all four edges of the parent.
                tilesView = adapter.inflateView(getContext(), this.tiles);
                recyclerView = tilesView.findViewById(DashboardIds.welteRaList);
                ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                params.topToTop = ConstraintSet.PARENT_ID;
                params.bottomToBottom = ConstraintSet.PARENT_ID;
                params.startToStart = ConstraintSet.PARENT_ID;
                params.endToEnd = ConstraintSet.PARENT_ID;
                if (isInLayout()) {
                    addViewInLayout(tilesView, 0, params);
                } else {
                    addView(tilesView, 0, params);
                }
            } else {
                // The adapter may return a different view, so the result replaces tilesView.
                tilesView = adapter.obtainView(getContext(), this.tiles, tilesView);
            }

            adapter.setActionListener(tilesView, getActionSenderProxy());
            // Out of play mode the list shows templates.
            adapter.applyEnabledState(tilesView, this.tiles, isDraggable());
        }
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        super.onEnabledChanged(enabled);

        if (tilesView != null) {
            // The adapter flag and the view are updated together, so both follow the layout's
            // enabled state.
            adapter.setEnabled(enabled);
            adapter.applyEnabledState(tilesView, tiles, enabled);
        }
    }

    public boolean isReady() {
        // True when there is no tiles view, or when the adapter reports that it is on tiles.
        return tilesView == null || adapter.isOnTiles();
    }

    public void refreshGroup(Group group) {
        Logger2.getLoggerFactory().getLogger("WelteRaDashboardLayout").debug("refresh: group={}", group);
        // recyclerView is set only when the tiles view is inflated. Before setWelteRa is
        // called with non-null tiles, this call throws.
        recyclerView.updateGroup(group);
    }

    public void refreshTile(Tile tile) {
        Logger2.getLoggerFactory().getLogger("WelteRaDashboardLayout").debug("refresh: tile={}", tile);
        // Has the same precondition as refreshGroup: recyclerView must already be set.
        recyclerView.updateTile(tile);
    }

    public void refreshTiles(Widget updatedWidget) {
        if (updatedWidget instanceof WelteRa) {
            // Copies only structure. Values stay as they were until onWidgetUpdated or setWelteRa.
            tiles.fullCopy(updatedWidget);

            if (tilesView != null) {
                adapter.updateView(tilesView, tiles);
            }
        }
    }

    public void pauseTiles() {
        if (tilesView != null) {
            // Does nothing until a tiles view exists. resumeTiles turns groups mode back on.
            adapter.setGroupsMode(false);
        }
    }

    public void resumeTiles() {
        if (tilesView != null) {
            adapter.setGroupsMode(true);
        }
    }

}
