/*
 * Lays widget-type choices out as a flat RecyclerView list: an optional header row, then for each
 * map entry a group-title row followed by that entry's items, then one trailing row after the last
 * section. getItemViewType, getItemId and onBindViewHolder each walk the section map in insertion
 * order with the same position arithmetic. The selection helpers run that arithmetic the other way
 * to find an item's position, so all of these must change together. An optional view provider
 * decides which items embed a custom view and whether the header row shows one, and the listener
 * reaches holders only while they are attached.
 */
package cc.zenbefen.constructor.widget.adapter.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.WidgetType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.res2.ViewIds;
import app.res2.LayoutIds;

import app.widget.action.WidgetViewProvider;

/**
 * Row positions are never stored; each lookup recomputes them from itemSections, so swapping the
 * map is enough to relayout as long as a notify call follows.
 */
public class WidgetMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; ITEM has
     * no branch there and is built by the final fallback.
     */
    private static final int HEADER = 0;
    private static final int GROUP = 1;
    private static final int SECTION = 2;
    private static final int ITEM = 3;
    private static final int VIEW_ITEM = 4;

    /**
     * Fixed at construction; when true it adds a row at position 0 and shifts every other position
     * by one.
     */
    private final boolean hasHeader;
    private WidgetMenuAdapter.MenuListener listener;
    /**
     * Keys are section title resource ids, used for the group-title bind and, negated, as that
     * row's stable id; iteration order defines row order.
     */
    private LinkedHashMap<Integer, List<WidgetMenuItem>> itemSections = new LinkedHashMap<>();
    /**
     * When null, no item gets VIEW_ITEM and the header row's container is emptied on bind.
     */
    private WidgetViewProvider viewProvider;

    public WidgetMenuAdapter(boolean hasHeader) {
        this.hasHeader = hasHeader;
        // Set in the constructor because RecyclerView throws if stable-id mode is changed once the
        // adapter has registered observers.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == GROUP) {
            return new GroupHeaderHolder(inflater.inflate(LayoutIds.menuGroupHeader, parent, false));
        } else if (viewType == SECTION) {
            return new SectionHolder(inflater.inflate(LayoutIds.menuSection, parent, false));
        }
        if (viewType == VIEW_ITEM) {
            // The provider view is created once per holder here, not on each bind, so a recycled
            // VIEW_ITEM holder keeps the view it was created with; if the provider is null at this
            // moment the container stays empty.
            View itemView = inflater.inflate(LayoutIds.menuCustomItem, parent, false);

            WidgetViewProvider viewProvider = this.viewProvider;
            if (viewProvider != null) {
                View view = viewProvider.createView(parent.getContext());

                FrameLayout menuItem = itemView.findViewById(ViewIds.customViewContainer);
                menuItem.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return new MenuItemHolder(itemView);
        }
        // The header's embedded view is added or removed in onBindViewHolder, not here.
        if (viewType == HEADER) {
            return new PagesItemHolder(inflater.inflate(LayoutIds.menuPagesItem, parent, false));
        }
        return new MenuItemHolder(inflater.inflate(LayoutIds.menuItem, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The listener is handed over on attach rather than bind, so a holder carries it only
        // while on screen.
        if (holder instanceof MenuItemHolder) {
            MenuItemHolder itemHolder = (MenuItemHolder) holder;
            itemHolder.setListener(listener);
        } else if (holder instanceof PagesItemHolder) {
            PagesItemHolder itemHolder = (PagesItemHolder) holder;
            itemHolder.setListener(listener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Cleared on detach so off-screen holders keep no reference to the listener.
        if (holder instanceof MenuItemHolder) {
            MenuItemHolder itemHolder = (MenuItemHolder) holder;
            itemHolder.setListener(null);
        } else if (holder instanceof PagesItemHolder) {
            PagesItemHolder itemHolder = (PagesItemHolder) holder;
            itemHolder.setListener(null);
        }
    }

    /**
     * Starts after the header, steps over each group-title row, then counts one per item. Without
     * a header: first title 0, its 12 items 1..12, second title 13, its first item 14. Unlike
     * setItemSelected it does not stop early and notifies every selected item.
     */
    public void clearSelection() {
        int sectionIndex = hasHeader ? 1 : 0;
        for (Map.Entry<Integer, List<WidgetMenuItem>> entry : itemSections.entrySet()) {
            List<WidgetMenuItem> items = entry.getValue();
            sectionIndex++;
            for (WidgetMenuItem item : items) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    notifyItemChanged(sectionIndex);
                }
                sectionIndex++;
            }
        }
    }

    /**
     * Stores the caller's map itself, so later edits the caller makes to it change what the
     * adapter reports.
     */
    public void setItems(LinkedHashMap<Integer, List<WidgetMenuItem>> items) {
        this.itemSections = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy; edits made through it are shown only after a notify call.
     */
    public LinkedHashMap<Integer, List<WidgetMenuItem>> getItems() {
        return itemSections;
    }

    /**
     * Uses the same position walk as clearSelection but stops at the first item of the given type,
     * so later items of that type keep their state.
     */
    public void setItemSelected(WidgetType widgetType, boolean selected) {
        int sectionIndex = hasHeader ? 1 : 0;
        for (Map.Entry<Integer, List<WidgetMenuItem>> entry : itemSections.entrySet()) {
            List<WidgetMenuItem> items = entry.getValue();
            sectionIndex++;
            for (WidgetMenuItem item : items) {
                if (item.getWidgetType() == widgetType) {
                    item.setSelected(selected);
                    notifyItemChanged(sectionIndex);
                    return;
                }
                sectionIndex++;

            }
        }
    }

    /**
     * Only stores the listener; holders already attached keep the previous one until they are
     * detached and attached again.
     */
    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * A full refresh is needed because the provider changes view types (ITEM versus VIEW_ITEM) and
     * the header's embedded view.
     */
    public void setViewProvider(WidgetViewProvider viewProvider) {
        this.viewProvider = viewProvider;

        notifyDataSetChanged();
    }

    /**
     * Matches by reference, not equals, so the argument must be the instance held in the current
     * map; an equal item with the same title is not found and nothing is notified.
     */
    public void updateItem(WidgetMenuItem menuItem) {
        int sectionIndex = hasHeader ? 1 : 0;
        for (Map.Entry<Integer, List<WidgetMenuItem>> entry : itemSections.entrySet()) {
            List<WidgetMenuItem> items = entry.getValue();
            sectionIndex++;
            for (WidgetMenuItem item : items) {
                if (item == menuItem) {
                    notifyItemChanged(sectionIndex);
                    return;
                }
                sectionIndex++;

            }
        }
    }

    @Override
    public int getItemCount() {
        // Starts with one group header row per section, including sections with no items.
        // For groupItems: 2 + 12 + 10, plus the trailing row, gives 25, or 26 with a
        // header.
        int count = itemSections.size();

        // Adds one row per item; pageItems for a WIDGET page gives 4 + 17 + 15 + 9 + 4 = 49, plus
        // the trailing row 50.
        for (Map.Entry<Integer, List<WidgetMenuItem>> entry : itemSections.entrySet()) {
            int size = entry.getValue().size();
            if (size == 0) {
                continue;
            }
            count += size;
        }

        // trailing section row
        count++;

        if (hasHeader) {
            if (count > 0) {
                count++;
            } else {
                count = 0;
            }
        }
        return count;
    }

    /**
     * Ids by row kind: header Integer.MIN_VALUE, group-title row the negated section key, item row
     * its title resource id, trailing row -1. With stable ids on, these values must stay distinct
     * across rows.
     */
    @Override
    public long getItemId(int position) {
        if (hasHeader) {
            if (position == 0) return Integer.MIN_VALUE;

            position--;
        }

        for (Map.Entry<Integer, List<WidgetMenuItem>> entry : itemSections.entrySet()) {
            List<WidgetMenuItem> items = entry.getValue();

            int size = items.size();

            // Position 0 within the remainder is this section's title row; past it, position
            // indexes into items or is reduced by size to move to the next section.
            if (position == 0) {
                return -entry.getKey();
            }

            position--;

            if (position < size) {
                return items.get(position).getTitleResId();
            } else {
                position -= size;
            }
        }

        // Reached only for the trailing row, the one position getItemCount allows past the last
        // item.
        return -1;
    }

    /**
     * Same walk as getItemId. Without a header on groupItems: 0 GROUP, 1..12 items, 13 GROUP,
     * 14..23 items, 24 SECTION.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            if (position == 0) return HEADER;

            position--;
        }

        for (Map.Entry<Integer, List<WidgetMenuItem>> entry : itemSections.entrySet()) {
            List<WidgetMenuItem> items = entry.getValue();

            int size = items.size();

            if (position == 0) {
                return GROUP;
            }

            position--;

            if (position < size) {
                WidgetType widgetType = items.get(position).getWidgetType();
                WidgetViewProvider viewProvider = this.viewProvider;
                // Per-item choice: types the provider accepts get the custom-view layout, all
                // others the plain item layout.
                if (viewProvider != null && viewProvider.accepts(widgetType)) {
                    return VIEW_ITEM;
                }
                return ITEM;
            } else {
                position -= size;
            }
        }

        // Falling out of the loop means the trailing row.
        return SECTION;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (hasHeader) {
            if (position == 0) {
                // Adds the provider's view only into an empty container and removes it when header
                // support is off, so rebinding the header never stacks views.
                if (holder instanceof PagesItemHolder) {
                    View itemView = holder.itemView;
                    FrameLayout menuItem = itemView.findViewById(ViewIds.customViewContainer);

                    WidgetViewProvider viewProvider = this.viewProvider;
                    if (viewProvider == null || !viewProvider.isHeaderEnabled()) {
                        if (menuItem.getChildCount() > 0) {
                            menuItem.removeAllViews();
                        }
                    } else if (menuItem.getChildCount() == 0) {
                        View view = viewProvider.createView(itemView.getContext());
                        menuItem.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
                return;
            }

            position--;
        }

        // A position past all sections is the trailing row; the loop ends without binding it.
        for (Map.Entry<Integer, List<WidgetMenuItem>> entry : itemSections.entrySet()) {
            List<WidgetMenuItem> items = entry.getValue();

            int size = items.size();

            if (position == 0) {
                // The cast holds because this position has type GROUP, which onCreateViewHolder
                // maps to GroupHeaderHolder.
                GroupHeaderHolder groupHeaderHolder = (GroupHeaderHolder) holder;
                groupHeaderHolder.bind(entry.getKey(), hasHeader);
                return;
            }

            position--;

            if (position < size) {
                // ITEM and VIEW_ITEM rows both use MenuItemHolder, so one cast covers them.
                MenuItemHolder itemHolder = (MenuItemHolder) holder;
                itemHolder.bind(items.get(position));
                return;
            } else {
                position -= size;
            }
        }
    }

    /**
     * Given to item and header holders while they are attached; the adapter itself calls none of
     * these methods.
     */
    public interface MenuListener {
        void onWidgetPicked(WidgetType widgetType);

        void onWidgetNamed(WidgetType widgetType, String name);

        void onDismiss();
    }

}
