/*
 * Lays out tiles or groups from a WelteRaAdapter in a grid whose item spans come from a
 * TileSpanLookup. Setting or swapping the adapter hands it to the lookup, and the mode and column
 * setters pass their values to the adapter and the lookup. setWelteRa takes column counts from the
 * model, while the template preview methods take them as arguments. Calls reach the adapter only
 * when it is a WelteRaAdapter; with any other adapter they are skipped.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import java.util.List;

import app.core.ThemeCallback;

/**
 * Grid of device tiles or groups (or their templates) shown by a {@link WelteRaAdapter}; the span
 * of each item comes from a {@link TileSpanLookup}, the column count from the dashboard.
 */
public class WelteRaRecyclerView extends RecyclerView {

    private TileSpanLookup spanLookup;
    private GridLayoutManager gridLayoutManager;
    private boolean onGroups;

    public WelteRaRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public WelteRaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        spanLookup = new TileSpanLookup();
        // One span until setWelteRa or a preview method sets the real column count.
        gridLayoutManager = new GridLayoutManager(context, 1);
        gridLayoutManager.setSpanSizeLookup(spanLookup);
        setLayoutManager(gridLayoutManager);
        addItemDecoration(new ItemSpacingDecoration());
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type leaves the lookup with no adapter.
        spanLookup.setAdapter(adapter instanceof WelteRaAdapter ? (WelteRaAdapter) adapter : null);
    }

    @Override
    public void swapAdapter(@Nullable Adapter adapter, boolean removeAndRecycleExistingViews) {
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        spanLookup.setAdapter(adapter instanceof WelteRaAdapter ? (WelteRaAdapter) adapter : null);
    }

    private WelteRaAdapter welteRaAdapter() {
        Adapter adapter = getAdapter();
        return adapter instanceof WelteRaAdapter ? (WelteRaAdapter) adapter : null;
    }

    public void applyTheme(AppTheme theme) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ThemeCallback) {
                ((ThemeCallback) child).onThemeLoaded(theme);
            }
        }
        // Views in the recycled pool were made under the old theme and are not in the child list,
        // so they are dropped rather than reused.
        getRecycledViewPool().clear();
    }

    public boolean isOnGroups() {
        return onGroups;
    }

    public void setOnGroups(boolean onGroups) {
        this.onGroups = onGroups;
        // Only the mode changes here; the span count is set by setWelteRa or the preview methods.
        spanLookup.setGroupMode(onGroups);
        WelteRaAdapter adapter = welteRaAdapter();
        if (adapter != null) {
            adapter.setGroupMode(onGroups);
        }
    }

    public void setTemplatesOn(boolean templatesOn) {
        WelteRaAdapter adapter = welteRaAdapter();
        if (adapter != null) {
            adapter.setTemplatesMode(templatesOn);
        }
    }

    public void setWelteRa(WelteRa welteRa) {
        // Clamped to at least 1, because GridLayoutManager rejects a span count below one; a model
        // with 0 columns gets a single column.
        int tileColumns = Math.max(1, welteRa.getTileColumns());
        int groupColumns = Math.max(1, welteRa.getGroupColumns());
        WelteRaAdapter adapter = welteRaAdapter();
        if (adapter != null) {
            adapter.setData(welteRa);
        }
        // The lookup gets both column counts and the current mode, then the grid takes the count
        // for that mode, e.g. groupColumns when showing groups.
        spanLookup.updateSpans(welteRa, tileColumns, groupColumns);
        spanLookup.setGroupMode(onGroups);
        gridLayoutManager.setSpanCount(onGroups ? groupColumns : tileColumns);
    }

    public void updateGroup(Group group) {
        WelteRaAdapter adapter = welteRaAdapter();
        if (adapter != null) {
            adapter.updateGroup(group);
        }
    }

    public void updateTile(Tile tile) {
        WelteRaAdapter adapter = welteRaAdapter();
        if (adapter != null) {
            adapter.updateTile(tile);
        }
    }

    public void updateTiles(GroupTemplate template, List<Group> groups, com.zenbefen.android.model.enums.TextAlignment alignment, int columns) {
        // Switches to group mode through the field alone; the same columns value becomes the
        // lookup's width, its column count and the grid's span count.
        onGroups = true;
        WelteRaAdapter adapter = welteRaAdapter();
        if (adapter != null) {
            adapter.showGroupTemplateList(template, groups, alignment, columns);
        }
        spanLookup.setGroupWidth(columns);
        spanLookup.setGroupColumns(columns);
        gridLayoutManager.setSpanCount(columns);
    }

    public void setGroupTemplate(GroupTemplate template, com.zenbefen.android.model.enums.TextAlignment alignment, int columns) {
        onGroups = true;
        WelteRaAdapter adapter = welteRaAdapter();
        if (adapter != null) {
            adapter.showGroupTemplate(template, alignment, columns);
        }
        spanLookup.setGroupWidth(columns);
        spanLookup.setGroupColumns(columns);
        gridLayoutManager.setSpanCount(columns);
    }

    public void showTiles(TileTemplate template, List<Tile> tiles, com.zenbefen.android.model.enums.TextAlignment alignment, int columns) {
        // Tile mode: as in the group previews, columns sets the lookup's tile width and count and
        // the grid's span count.
        onGroups = false;
        WelteRaAdapter adapter = welteRaAdapter();
        if (adapter != null) {
            adapter.showTileTemplate(template, tiles, alignment, columns);
        }
        spanLookup.setTileWidth(columns);
        spanLookup.setTileColumns(columns);
        gridLayoutManager.setSpanCount(columns);
    }
}
