/*
 * Computes span sizes and start columns for a GridLayoutManager and caches them in four pairs of
 * arrays: live tiles, the tile template list, live groups and group templates. Each compute method
 * walks one adapter collection, packs items into rows of maxSpan columns, and stores a span and a
 * start column for each position. getSpanSize and getSpanIndex pick one pair by groupMode and
 * fullWidthMode. The setters switch the mode and recompute only the pairs they affect. The adapter
 * must therefore be set before them, and one of them must run again after the adapter's data
 * changes.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Tile layout lookup for {@link GridLayoutManager.SpanSizeLookup}.
 * Based on GroupTemplate and TileTemplate span properties.
 * <p>
 * {@link #setGroupColumns(int)}, {@link #setFullWidthGroupColumns(int)} - apply group columns in group mode.
 * {@link #setTileColumns(int)} - apply tile columns in tile mode.
 * {@link #updateSpans(WelteRa, int, int)} - recomputes all spans.
 * <p>
 * Span size and start position of every item are precomputed, an item that does not fit
 * into the rest of the row starts a new row.
 */
public class TileSpanLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Its tiles, groups, tileTemplates, groupTemplates and templateIds are read directly. While it
     * is null, every compute does nothing and the lookups fall back to position modulo span count
     * and span 1.
     */
    private WelteRaAdapter adapter;

    /**
     * Pairs for live tiles and for the template list, indexed by position. The list pair follows
     * templateIds order and serves full width tile mode.
     */
    private final SparseIntArray tileSpans = new SparseIntArray();
    private final SparseIntArray tileStarts = new SparseIntArray();
    private final SparseIntArray listSpans = new SparseIntArray();
    private final SparseIntArray listStarts = new SparseIntArray();

    /**
     * Pairs for live groups and for group templates. The template pair serves full width group
     * mode.
     */
    private final SparseIntArray groupSpans = new SparseIntArray();
    private final SparseIntArray groupStarts = new SparseIntArray();
    private final SparseIntArray templateSpans = new SparseIntArray();
    private final SparseIntArray templateStarts = new SparseIntArray();

    /**
     * Compared with the column count, and the larger one becomes the row size. At -1, the column
     * count alone decides.
     */
    private int tileWidth = -1;
    private int groupWidth = -1;

    private int tileColumns = 1;
    private int groupColumns = 1;

    private boolean groupMode;
    private boolean fullWidthMode;

    /**
     * A missing template takes one column. A full width template takes tileColumns, for example 4
     * when tileColumns is 4.
     */
    private int getTileSpan(TileTemplate tileTemplate) {
        if (tileTemplate == null) {
            return 1;
        }
        return tileTemplate.getMode().isFullWidth() ? tileColumns : 1;
    }

    private int getGroupSpan(GroupTemplate groupTemplate) {
        if (groupTemplate == null) {
            return 1;
        }
        return groupTemplate.getMode().isFullWidth() ? groupColumns : 1;
    }

    /**
     * Greedy row packing. Example with maxSpan 4 and spans 1, 1, 4, 1: the first two start at 0
     * and 1. The 4 no longer fits after 2 used columns, so it starts a new row at 0 and fills it.
     * The last starts at 0. startAt always equals spanIndex and stays below maxSpan when stored,
     * so the modulo leaves it unchanged.
     */
    private void computeTileSpans(int maxSpan) {
        if (adapter == null) {
            return;
        }

        int spanIndex = 0;
        int startAt = 0;
        int index = 0;
        for (Tile tile : adapter.tiles) {
            TileTemplate tileTemplate = adapter.getTileTemplate(tile.getTemplateId());
            int spanSize = getTileSpan(tileTemplate);
            // An item that would overflow the row starts a new one, and the rest of the previous
            // row stays empty.
            if (spanIndex + spanSize > maxSpan) {
                // did not fit, moving to the next row start
                spanIndex = 0;
                startAt = 0;
            }
            tileSpans.put(index, spanSize);
            tileStarts.put(index, startAt % maxSpan);

            spanIndex += spanSize;
            startAt += spanSize;
            // An exactly filled row resets, so the next item starts at column 0.
            if (spanIndex == maxSpan) {
                spanIndex = 0;
                startAt = 0;
            }
            index++;
        }
    }

    /**
     * Same packing over adapter.groups, using group spans.
     */
    private void computeGroupSpans(int maxSpan) {
        if (adapter == null) {
            return;
        }

        int spanIndex = 0;
        int startAt = 0;
        int index = 0;
        for (Group group : adapter.groups) {
            GroupTemplate groupTemplate = adapter.getGroupTemplate(group.getTemplateId());
            int spanSize = getGroupSpan(groupTemplate);
            if (spanIndex + spanSize > maxSpan) {
                // did not fit, moving to the next row start
                spanIndex = 0;
                startAt = 0;
            }
            groupSpans.put(index, spanSize);
            groupStarts.put(index, startAt % maxSpan);

            spanIndex += spanSize;
            startAt += spanSize;
            if (spanIndex == maxSpan) {
                spanIndex = 0;
                startAt = 0;
            }
            index++;
        }
    }

    /**
     * Same packing over adapter.groupTemplates in index order. A missing template counts as one
     * column.
     */
    private void computeTemplateSpans(int maxSpan) {
        if (adapter == null) {
            return;
        }

        int spanIndex = 0;
        int startAt = 0;
        int index = 0;
        int size = adapter.groupTemplates.size();
        for (int i = 0; i < size; i++) {
            GroupTemplate groupTemplate = adapter.groupTemplates.valueAt(i);
            int spanSize = getGroupSpan(groupTemplate);
            if (spanIndex + spanSize > maxSpan) {
                // did not fit, moving to the next row start
                spanIndex = 0;
                startAt = 0;
            }
            templateSpans.put(index, spanSize);
            templateStarts.put(index, startAt % maxSpan);

            spanIndex += spanSize;
            startAt += spanSize;
            if (spanIndex == maxSpan) {
                spanIndex = 0;
                startAt = 0;
            }
            index++;
        }
    }

    /**
     * Clears both arrays first, so listSpans.size() equals the number of templates just laid out.
     * getSpanIndex and getSpanSize use that size as the boundary.
     */
    private void computeListSpans(int maxSpan) {
        listSpans.clear();
        listStarts.clear();
        if (adapter == null) {
            return;
        }

        int spanIndex = 0;
        int startAt = 0;
        int index = 0;
        int size = adapter.tileTemplates.size();
        for (int i = 0; i < size; i++) {
            // Templates are looked up through templateIds[i], so templateIds needs at least
            // tileTemplates.size() entries.
            TileTemplate tileTemplate = adapter.tileTemplates.get(adapter.templateIds[i]);
            int spanSize = getTileSpan(tileTemplate);
            if (spanIndex + spanSize > maxSpan) {
                // did not fit, moving to the next row start
                spanIndex = 0;
                startAt = 0;
            }
            listSpans.put(index, spanSize);
            listStarts.put(index, startAt % maxSpan);

            spanIndex += spanSize;
            startAt += spanSize;
            if (spanIndex == maxSpan) {
                spanIndex = 0;
                startAt = 0;
            }
            index++;
        }
    }

    @Override
    public int getSpanIndex(int position, int spanCount) {
        if (adapter == null) {
            // Without an adapter, positions wrap across spanCount. For example, position 5 with 4
            // spans sits at column 1.
            return position % spanCount;
        }

        if (groupMode) {
            // A group position that was never computed starts at column 0.
            return fullWidthMode ? templateStarts.get(position, 0) : groupStarts.get(position, 0);
        } else {
            // positions past the precomputed list are laid out as single span cells
            if (fullWidthMode) {
                if (position >= listSpans.size()) {
                    // Extra positions after the template list continue as single cells counted
                    // from column 0. For example, with 3 list entries and tileColumns 2, position
                    // 6 gives (6 - 3) % 2 = 1.
                    return (position - listSpans.size()) % tileColumns;
                } else {
                    return listStarts.get(position, 0);
                }
            } else {
                return tileStarts.get(position, 0);
            }
        }
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter == null) {
            return 1;
        }

        if (groupMode) {
            // A missing entry falls back to groupColumns for templates and to 1 for groups.
            return fullWidthMode ? templateSpans.get(position, groupColumns) : groupSpans.get(position, 1);
        } else {
            // positions past the precomputed list are laid out as single span cells
            if (fullWidthMode) {
                if (position >= listSpans.size()) {
                    return 1;
                } else {
                    return listSpans.get(position, tileColumns);
                }
            } else {
                return tileSpans.get(position, 1);
            }
        }
    }

    public void setAdapter(WelteRaAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Changes only the flag and recomputes nothing, so the matching pair must already be computed.
     */
    void setFullWidth(boolean fullWidth) {
        this.fullWidthMode = fullWidth;
    }

    /**
     * Switches to grouped, not full width lookups and recomputes only the live group spans.
     */
    void setGroupColumns(int columns) {
        this.groupColumns = columns;

        this.groupMode = true;
        this.fullWidthMode = false;

        // For example, groupWidth -1 and 3 columns give rows of 3.
        int maxSpan = Math.max(groupWidth, columns);
        computeGroupSpans(maxSpan);
    }

    /**
     * Switches to grouped full width lookups and recomputes only the group template spans.
     */
    void setFullWidthGroupColumns(int columns) {
        this.groupColumns = columns;

        this.groupMode = true;
        this.fullWidthMode = true;

        int maxSpan = Math.max(groupWidth, columns);
        computeTemplateSpans(maxSpan);
    }

    void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    /**
     * Recomputes both group pairs with the current groupColumns, but leaves the mode flags as they
     * are.
     */
    void setGroupWidth(int groupWidth) {
        this.groupWidth = groupWidth;
        int maxSpan = Math.max(groupWidth, groupColumns);

        computeTemplateSpans(maxSpan);
        computeGroupSpans(maxSpan);
    }

    /**
     * Switches to tile mode, not full width, and recomputes only the live tile spans.
     */
    void setTileColumns(int columns) {
        this.tileColumns = columns;

        this.groupMode = false;
        this.fullWidthMode = false;

        int maxSpan = Math.max(tileWidth, columns);
        computeTileSpans(maxSpan);
    }

    /**
     * Recomputes both tile pairs with the current tileColumns. The mode flags are left untouched.
     */
    void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
        int maxSpan = Math.max(tileWidth, tileColumns);

        computeListSpans(maxSpan);
        computeTileSpans(maxSpan);
    }

    /**
     * Full refresh: reads both column counts from the dashboard, stores both widths and rebuilds
     * all four pairs, leaving the mode flags untouched. For example, tileWidth 2 with tileColumns
     * 4 gives tile rows of 4.
     */
    void updateSpans(WelteRa dashboardTiles, int tileWidth, int groupWidth) {
        this.tileColumns = dashboardTiles.getTileColumns();
        this.groupColumns = dashboardTiles.getGroupColumns();

        this.tileWidth = tileWidth;
        this.groupWidth = groupWidth;

        int max = Math.max(tileWidth, tileColumns);
        computeListSpans(max);
        computeTileSpans(max);

        int maxGroup = Math.max(groupWidth, groupColumns);
        computeTemplateSpans(maxGroup);
        computeGroupSpans(maxGroup);
    }

}
