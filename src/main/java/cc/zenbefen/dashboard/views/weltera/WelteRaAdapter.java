/*
 * Feeds a RecyclerView grid with one of four item sets, chosen by the groupMode and templatesMode
 * flags: device tiles, groups, tile templates followed by product entries, or group templates.
 * setData loads a WelteRa model, sorts it, fills the template maps and copies tiles and groups
 * into pooled objects, using DiffUtil when a live list changes and a full refresh otherwise. Each
 * position maps to an integer view type derived from its template's mode, and onCreateViewHolder
 * inflates the matching layout. Listeners are attached to holders when their views attach and
 * removed when they detach. Clicks and control changes find their item through the index that
 * onBindViewHolder stores on each layout, then report to the optional Listener.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.LayoutIds;

import app.core.ThemesManager;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupMode;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.SortType;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.groups.IconButtonGroupTemplate;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ImageTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Positions resolve by mode: group templates mode indexes groupTemplates by SparseArray order;
 * group list mode indexes groups; tile templates mode indexes templateIds and then allProductIds;
 * tile list mode indexes tiles. getItemCount, getItemId, getItemViewType, onBindViewHolder and the
 * click handlers must all use the same mapping, or a click will report the wrong item.
 */
public class WelteRaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every handler in the adapter checks for a null listener first, so an adapter built with the
     * no-argument constructor shows items but reports no clicks or changes.
     */
    public interface Listener {

        void onTileButtonChanged(Tile deviceTile, boolean selected, SelectableTile tileLayout);

        /**
         * Called after onTileControl has already written the new value into the tile's data stream
         * at index pin, so the receiver reads the updated value from the tile.
         */
        void onTileDataStreamChanged(Tile deviceTile, int pin);

        void onTileDimmerChanged(Tile deviceTile, boolean selected, AnimatedSelectableTile tileLayout);

        /**
         * Called after onGroupControl has written the value into the group's control data stream
         * at index pin.
         */
        void onGroupDataStreamChanged(Group deviceGroup, int pin);

        /**
         * The product comes from UserProfile for an id in allProductIds; ids that UserProfile does
         * not know produce no call.
         */
        void onProductClick(Product product);

        void onTileClick(Tile deviceTile);

        void onTileTemplateClick(TileTemplate deviceTileTemplate);

        /**
         * Fired when a tile template layout reports selected as true; onTileTemplateClick gets the
         * false case.
         */
        void onTileTemplateLongClick(TileTemplate deviceTileTemplate);

        void onGroupClick(Group deviceGroup);

        void onGroupTemplateClick(GroupTemplate groupTemplate);

        void onGroupTemplateLongClick(GroupTemplate groupTemplate);

    }

    /**
     * Keyed by template id. It is filled by setData and showTileTemplate, and read through
     * templateIds for ordering, because SparseArray order is ascending key order rather than
     * display order.
     */
    final SparseArray<TileTemplate> tileTemplates = new SparseArray<>();
    /**
     * Keyed by template id. In group templates mode a position is used directly as a SparseArray
     * index through valueAt, so items appear in ascending template id order.
     */
    final SparseArray<GroupTemplate> groupTemplates = new SparseArray<>();

    /**
     * Tile template ids in display order, taken after sorting in setData. In tile templates mode
     * they occupy positions 0 to length minus 1, before the product entries.
     */
    int[] templateIds = new int[0];
    /**
     * Ids of the products array in its sorted order. Together with allProductIds it is used to
     * detect whether a product refresh needs a notify.
     */
    int[] productIds = new int[0];
    /**
     * Sorted product ids followed by the product ids of tile templates that are not among them;
     * each id appears once.
     */
    int[] allProductIds = new int[0];

    /**
     * Replaced on every setData call. compareProducts reads it, so product order depends on the
     * last model loaded.
     */
    SortType sortType = SortType.DEVICE_NAME_DESC;
    /**
     * Holds Tile objects from tilePool that recycleTiles fills by copy. showTileTemplate is the
     * one path that stores the caller's Tile objects directly.
     */
    final ArrayList<Tile> tiles = new ArrayList<>();
    final ArrayList<Group> groups = new ArrayList<>();
    /**
     * One reusable callback per list type. Its snapshot lists are cleared after each diff so they
     * do not keep tiles or groups alive.
     */
    private final TileDiffCallback tileDiffCallback = new TileDiffCallback();
    private final GroupDiffCallback groupDiffCallback = new GroupDiffCallback();

    /**
     * Shared by every BaseTileLayout2 while it is attached. The layout's index was set in
     * onBindViewHolder and is read here to find the item.
     */
    private final OnTileSelectedListener tileClickListener = new OnTileSelectedListener() {
        @Override
        public void onTileSelected(BaseTileLayout tileLayout, boolean selected) {
            if (listener == null) {
                return;
            }

            // Each bound index is checked against the current arrays, so an index left over from
            // an earlier data set is ignored rather than read out of range.
            int pos = tileLayout.getIndex();
            if (templatesMode) {
                //template click
                if (pos >= 0 && pos < templateIds.length) {
                    TileTemplate template = tileTemplates.get(templateIds[pos]);

                    if (selected) {
                        listener.onTileTemplateLongClick(template);
                    } else {
                        listener.onTileTemplateClick(template);
                    }

                    return;
                }

                // Product entries follow the templates. For example, with 2 templates and
                // allProductIds [3,5,7], position 3 gives productPos 1 and product id 5.
                int productPos = pos - templateIds.length;
                if (productPos >= 0 && productPos < allProductIds.length) {
                    Product product = UserProfile.INSTANCE.getProduct(allProductIds[productPos]);
                    if (product != null) {
                        listener.onProductClick(product);
                    }
                }
            } else {
                //tile click
                if (pos >= 0 && pos < tiles.size()) {
                    listener.onTileClick(tiles.get(pos));
                }
            }
        }
    };
    /**
     * Passed to every bind call.
     */
    private TextAlignment alignment = TextAlignment.LEFT;
    /**
     * Passed to each live tile bind; template and product binds do not receive it.
     */
    private boolean disableWhenOffline = false;
    /**
     * Sorted in place by updateProductIds, so its order changes whenever product ids are rebuilt.
     */
    private Product[] products = Product.EMPTY_ARRAY;
    private final Listener listener;
    /**
     * Spare Tile objects kept for reuse. recycleTiles returns every current tile to the pool
     * before refilling, and the pool is never trimmed.
     */
    private final LinkedList<Tile> tilePool = new LinkedList<>();
    private final LinkedList<Group> groupPool = new LinkedList<>();
    /**
     * Device ids marked by updateTile. The next bind of that device reads the flag and removes it,
     * so only that one bind animates.
     */
    private final SparseBooleanArray animatedDeviceIds = new SparseBooleanArray();

    private boolean groupMode;
    private boolean templatesMode;
    /**
     * Applied to each BaseTileLayout2 and to labels tiles on bind. Both group template screens set
     * it to 2.
     */
    private int tileColumns = 1;
    private int groupColumns = 1;

    /**
     * These six listeners are created on first use by the getters below and then reused for every
     * holder, so attach and detach do not allocate new ones.
     */
    private OnTileValueListener groupControlListener;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private OnLabelValueListener tileControlListener;
    private AnimatedSelectableTile.OnAnimatedSelectedChangedListener dimmerListener;
    private SelectableTile.OnSelectedChangedListener buttonListener;

    /**
     * Without a listener, every click and control callback returns early.
     */
    public WelteRaAdapter() {
        this(null);
    }

    public WelteRaAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Moves the current groups into the pool, then rebuilds this.groups from pooled objects (or
     * new ones) copied from the input. The result has the input's length and order. For example, 3
     * current groups and 2 new ones leave 1 object in the pool. Passing this.groups itself would
     * yield an empty list, because it is cleared before the loop.
     */
    private void recycleGroups(List<Group> groups) {
        groupPool.addAll(this.groups);
        this.groups.clear();
        for (Group group : groups) {
            Group deviceGroup = groupPool.pollFirst();
            if (deviceGroup == null) {
                deviceGroup = new Group();
            }
            deviceGroup.copy(group);
            this.groups.add(deviceGroup);
        }
    }

    /**
     * Works the same way as recycleGroups, but for tiles and tilePool.
     */
    private void recycleTiles(List<Tile> tiles) {
        tilePool.addAll(this.tiles);
        this.tiles.clear();
        for (Tile tile : tiles) {
            Tile Tile = tilePool.pollFirst();
            if (Tile == null) {
                Tile = new Tile();
            }
            Tile.copy(tile);
            this.tiles.add(Tile);
        }
    }

    // group view types: 9 - switch group, 10 - icon button group
    private int groupViewType(GroupMode mode) {
        if (mode == null) {
            return 9;
        }
        switch (mode) {
            case ICON_BUTTON:
                return 10;
        }
        return 9;
    }

    /**
     * Each of these getters builds its method-reference listener once and then returns that same
     * instance.
     */
    private SelectableTile.OnSelectedChangedListener getButtonListener() {
        if (buttonListener == null) {
            buttonListener = this::handleTileButton;
        }
        return buttonListener;
    }

    private AnimatedSelectableTile.OnAnimatedSelectedChangedListener getDimmerListener() {
        if (dimmerListener == null) {
            dimmerListener = this::handleTileDimmer;
        }
        return dimmerListener;
    }

    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = this::onItemClick;
        }
        return clickListener;
    }

    private OnTileValueListener getGroupControlListener() {
        if (groupControlListener == null) {
            groupControlListener = this::onGroupControl;
        }
        return groupControlListener;
    }

    private View.OnLongClickListener getLongClickListener() {
        if (longClickListener == null) {
            longClickListener = this::onItemLongClick;
        }
        return longClickListener;
    }

    private OnLabelValueListener getTileControlListener() {
        if (tileControlListener == null) {
            tileControlListener = this::onTileControl;
        }
        return tileControlListener;
    }

    // tile view types 1-8, 11 is the product tile
    private int tileViewType(TileMode combineMode) {
        if (combineMode == null) {
            return 1;
        }
        switch (combineMode) {
            case BUTTON:
                return 2;
            case LEVEL:
            case DIMMER:
                return 3;
            case ICON_DIMMER:
                return 5;
            case ICON_BUTTON:
                return 4;
            case COLOR_BRIGHTNESS:
                return 6;
            case LABELS:
                return 7;
            case IMAGE:
                return 8;
        }
        return 1;
    }

    /**
     * Looks up the tile by the layout's stored index; an index outside tiles is ignored.
     */
    private void handleTileButton(SelectableTile tileLayout, boolean selected) {
        if (listener != null) {
            int pos = tileLayout.getIndex();
            if (pos >= 0 && pos < tiles.size()) {
                Tile tile = tiles.get(pos);
                listener.onTileButtonChanged(tile, selected, tileLayout);
            }
        }
    }

    /**
     * Works like handleTileButton, but reports through onTileDimmerChanged.
     */
    private void handleTileDimmer(AnimatedSelectableTile tileLayout, boolean selected) {
        if (listener != null) {
            int pos = tileLayout.getIndex();
            if (pos >= 0 && pos < tiles.size()) {
                Tile tile = tiles.get(pos);
                listener.onTileDimmerChanged(tile, selected, tileLayout);
            }
        }
    }

    /**
     * Serves group layouts only. In templates mode the stored index is a SparseArray index into
     * groupTemplates; otherwise it is a list index into groups.
     */
    private void onItemClick(View v) {
        if (listener == null) {
            return;
        }

        int pos = ((BaseTileLayout) v).getIndex();
        if (templatesMode) {
            if (pos >= 0 && pos < groupTemplates.size()) {
                listener.onGroupTemplateClick(groupTemplates.valueAt(pos));
            }
        } else {
            if (pos >= 0 && pos < groups.size()) {
                listener.onGroupClick(groups.get(pos));
            }
        }
    }

    /**
     * Matches the first group whose getId equals the first argument. It stops there even when pin
     * is beyond that group's control streams, in which case nothing is written or reported.
     */
    private void onGroupControl(int productId, int pin, String value) {
        if (listener == null) {
            return;
        }

        for (Group group : groups) {
            if (group.getId() == productId) {
                DataStream[] viewDataStreams = group.getControlDataStreams();
                if (viewDataStreams.length > pin) {
                    viewDataStreams[pin].setValue(value);
                    listener.onGroupDataStreamChanged(group, pin);
                }
                return;
            }
        }
    }

    /**
     * Only group templates consume a long click, returning true. Every other case returns false so
     * the view's default long-click handling can proceed.
     */
    private boolean onItemLongClick(View v) {
        if (listener == null) {
            return false;
        }

        int pos = ((BaseTileLayout) v).getIndex();
        if (templatesMode) {
            if (pos >= 0 && pos < groupTemplates.size()) {
                listener.onGroupTemplateLongClick(groupTemplates.valueAt(pos));
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the first tile with the given device id. The value is written into its data stream
     * at index pin before the listener is told, and a pin at or past the array length does
     * nothing.
     */
    private void onTileControl(int deviceId, int pin, String value) {
        if (listener == null) {
            return;
        }

        for (Tile tile : tiles) {
            if (tile.getDeviceId() == deviceId) {
                DataStream[] viewDataStreams = tile.getDataStreams();
                if (viewDataStreams.length > pin) {
                    viewDataStreams[pin].setValue(value);
                    listener.onTileDataStreamChanged(tile, pin);
                }
                return;
            }
        }
    }

    /**
     * TEMPLATE_NAME_ASC sorts names ascending with a null name first. Every other sort type sorts
     * descending with a null name last. For example, names A and B give A, B under ascending and
     * B, A otherwise.
     */
    private int compareProducts(Product product1, Product product2) {
        if (sortType == SortType.TEMPLATE_NAME_ASC) {
            if (product1.getName() == null) {
                return -1;
            }

            if (product2.getName() == null) {
                return 1;
            }

            return product1.getName().compareTo(product2.getName());
        }

        if (product1.getName() == null) {
            return 1;
        }

        if (product2.getName() == null) {
            return -1;
        }

        return -product1.getName().compareTo(product2.getName());
    }

    /**
     * Rebuilds productIds and allProductIds from products. Example: products with ids 3 and 5,
     * plus two tile templates whose product ids are 3 and 7, give productIds [3,5] and
     * allProductIds [3,5,7]. With isNotify false, the caller must notify.
     */
    private void updateProductIds(boolean isNotify) {
        // With no products, both id arrays are emptied, but a notify is issued only when
        // productIds had entries before.
        if (products.length == 0) {
            if (allProductIds.length > 0) {
                allProductIds = new int[0];
            }
            if (productIds.length > 0) {
                productIds = new int[0];
                if (isNotify) {
                    notifyDataSetChanged();
                }
            }
            return;
        }

        // Sorts the products field in place, so later reads see the sorted order.
        Arrays.sort(products, this::compareProducts);

        int[] productIds = Arrays.stream(products).mapToInt(Product::getId).toArray();
        int[] allProductIds = ArrayUtils.clone(productIds);
        // Template product ids not among the products are appended in SparseArray key order,
        // after all sorted product ids.
        for (int i = 0, size = tileTemplates.size(); i < size; i++) {
            TileTemplate deviceTileTemplate = tileTemplates.valueAt(i);
            if (!ArrayUtils.contains(allProductIds, deviceTileTemplate.getProductId())) {
                allProductIds = ArrayUtils.add(allProductIds, deviceTileTemplate.getProductId());
            }
        }

        // ArrayUtils.isEquals compares contents, so an unchanged product set causes no refresh.
        // Without isNotify the arrays are stored quietly.
        if (isNotify) {
            if (!ArrayUtils.isEquals(this.productIds, productIds)
                    || !ArrayUtils.isEquals(this.allProductIds, allProductIds)) {
                this.productIds = productIds;
                this.allProductIds = allProductIds;
                notifyDataSetChanged();
            }
        } else {
            this.productIds = productIds;
            this.allProductIds = allProductIds;
        }
    }

    /**
     * Maps the integer view type to a layout and holder; a type outside 1 to 11 yields a null
     * holder. The current theme is applied once here, at creation, not on each bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            BaseTileLayout2 tileLayout = (BaseTileLayout2) layoutInflater.inflate(LayoutIds.pageTile, parent, false);
            holder = new PageTileViewHolder(tileLayout);
        } else if (viewType == 2) {
            BaseTileLayout2 tileLayout = (BaseTileLayout2) layoutInflater.inflate(LayoutIds.buttonTile, parent, false);
            holder = new ButtonTileViewHolder(tileLayout);
        } else if (viewType == 3) {
            BaseTileLayout2 tileLayout = (BaseTileLayout2) layoutInflater.inflate(LayoutIds.dimmerTile, parent, false);
            holder = new DimmerTileViewHolder(tileLayout);
        } else if (viewType == 4) {
            BaseTileLayout2 tileLayout = (BaseTileLayout2) layoutInflater.inflate(LayoutIds.iconButtonTile, parent, false);
            holder = new IconButtonTileViewHolder(tileLayout);
        } else if (viewType == 5) {
            BaseTileLayout2 tileLayout = (BaseTileLayout2) layoutInflater.inflate(LayoutIds.iconDimmerTile, parent, false);
            holder = new IconDimmerTileViewHolder(tileLayout);
        } else if (viewType == 6) {
            BaseTileLayout2 tileLayout = (BaseTileLayout2) layoutInflater.inflate(LayoutIds.colorBrightnessTile, parent, false);
            holder = new ColorBrightnessTileViewHolder(tileLayout);
        } else if (viewType == 7) {
            BaseTileLayout2 tileLayout = (BaseTileLayout2) layoutInflater.inflate(LayoutIds.labelsTile, parent, false);
            holder = new LabelsTileViewHolder(tileLayout);
        } else if (viewType == 8) {
            BaseTileLayout2 tileLayout = (BaseTileLayout2) layoutInflater.inflate(LayoutIds.imageTile, parent, false);
            holder = new ImageTileViewHolder(tileLayout);
        } else if (viewType == 9) {
            View container = layoutInflater.inflate(LayoutIds.switchGroup, parent, false);
            holder = new SwitchGroupViewHolder(container);
        } else if (viewType == 10) {
            View container = layoutInflater.inflate(LayoutIds.iconButtonGroup, parent, false);
            holder = new IconButtonGroupHolder(container);
        } else if (viewType == 11) {
            View container = layoutInflater.inflate(LayoutIds.productTile, parent, false);
            holder = new ProductTileViewHolder(container);
        }

        if (holder != null) {
            View view = holder.itemView;
            if (view instanceof BaseTileLayout) {
                ((BaseTileLayout) view).onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
            }
        }

        return holder;
    }

    /**
     * Each listener set here is cleared in onViewDetachedFromWindow, so only views currently on
     * screen report to the adapter.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof LabelsTileViewHolder) {
            ((LabelsTileViewHolder) holder).setValueListener(getTileControlListener());
        } else if (holder instanceof ButtonTileViewHolder) {
            ((ButtonTileViewHolder) holder).bindListener(getButtonListener());
        } else if (holder instanceof DimmerTileViewHolder) {
            ((DimmerTileViewHolder) holder).setSelectionListener(getDimmerListener());
        } else if (holder instanceof IconButtonTileViewHolder) {
            ((IconButtonTileViewHolder) holder).bindListener(getButtonListener());
        } else if (holder instanceof IconDimmerTileViewHolder) {
            ((IconDimmerTileViewHolder) holder).bindListener(getDimmerListener());
        } else if (holder instanceof ColorBrightnessTileViewHolder) {
            ((ColorBrightnessTileViewHolder) holder).setSelectionListener(getDimmerListener());
        } else if (holder instanceof SwitchGroupViewHolder) {
            ((SwitchGroupViewHolder) holder).setChangeListener(getGroupControlListener());
        } else if (holder instanceof IconButtonGroupHolder) {
            ((IconButtonGroupHolder) holder).setDataStreamListener(getGroupControlListener());
        }

        // Tiles route clicks through tileClickListener. Group layouts use plain view clicks, and
        // onItemClick casts the view to BaseTileLayout to read its index.
        View view = holder.itemView;
        if (view instanceof BaseTileLayout2) {
            ((BaseTileLayout2) view).setOnTileClickListener(tileClickListener);
        } else if (view instanceof BaseGroupLayout) {
            holder.itemView.setOnClickListener(getClickListener());
            holder.itemView.setOnLongClickListener(getLongClickListener());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof LabelsTileViewHolder) {
            ((LabelsTileViewHolder) holder).setValueListener(null);
        } else if (holder instanceof ButtonTileViewHolder) {
            ((ButtonTileViewHolder) holder).bindListener(null);
        } else if (holder instanceof DimmerTileViewHolder) {
            ((DimmerTileViewHolder) holder).setSelectionListener(null);
        } else if (holder instanceof IconButtonTileViewHolder) {
            ((IconButtonTileViewHolder) holder).bindListener(null);
        } else if (holder instanceof IconDimmerTileViewHolder) {
            ((IconDimmerTileViewHolder) holder).bindListener(null);
        } else if (holder instanceof ColorBrightnessTileViewHolder) {
            ((ColorBrightnessTileViewHolder) holder).setSelectionListener(null);
        } else if (holder instanceof SwitchGroupViewHolder) {
            ((SwitchGroupViewHolder) holder).setChangeListener(null);
        } else if (holder instanceof IconButtonGroupHolder) {
            ((IconButtonGroupHolder) holder).setDataStreamListener(null);
        }

        // Mirrors the click wiring done on attach.
        View view = holder.itemView;
        if (view instanceof BaseTileLayout2) {
            ((BaseTileLayout2) view).setOnTileClickListener(null);
        } else if (view instanceof BaseGroupLayout) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
    }

    /**
     * Leaves the mode flags, products and product id arrays unchanged; allProductIds can still add
     * product entries in tile templates mode.
     */
    public void clearAll() {
        tiles.clear();
        tileTemplates.clear();
        tileDiffCallback.clearLists();
        templateIds = new int[0];

        groups.clear();
        groupTemplates.clear();
        groupDiffCallback.clearLists();

        notifyDataSetChanged();
    }

    /**
     * Returns null for an unknown id, which getItemViewType and onBindViewHolder treat as a
     * fallback or skip.
     */
    GroupTemplate getGroupTemplate(int id) {
        return groupTemplates.get(id);
    }

    TileTemplate getTileTemplate(int id) {
        return tileTemplates.get(id);
    }

    /**
     * Tile templates mode shows templates plus every entry of allProductIds. Example: 2 templates
     * and allProductIds [3,5,7] give 5 items.
     */
    @Override
    public int getItemCount() {
        // Group templates mode counts only groupTemplates; product entries appear only in tile
        // templates mode.
        if (templatesMode) {
            if (groupMode) {
                return groupTemplates.size();
            }
            return templateIds.length + allProductIds.length;
        }
        if (groupMode) {
            return groups.size();
        }
        return tiles.size();
    }

    @Override
    public long getItemId(int position) {
        // Stays 0 only if no branch assigns it; each mode assigns an id.
        long id = 0;
        if (groupMode) {
            if (templatesMode) {
                id = groupTemplates.valueAt(position).getId();
            } else {
                id = groups.get(position).getId();
            }
        } else {
            // Products take negated ids so they cannot collide with the positive template ids. For
            // example, product 5 gets id -5, and onBindViewHolder negates it back.
            if (templatesMode) {
                //templates go first, products after them with negative ids
                if (position >= templateIds.length) {
                    int pos = position - templateIds.length;
                    id = -allProductIds[pos];
                } else {
                    id = templateIds[position];
                }
            } else {
                id = tiles.get(position).getDeviceId();
            }
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // Group items take their type from their template's mode, and a group whose template is
        // missing gets 9.
        if (groupMode) {
            if (templatesMode) {
                return groupViewType(groupTemplates.valueAt(position).getMode());
            }
            GroupTemplate groupTemplate = getGroupTemplate(groups.get(position).getTemplateId());
            if (groupTemplate == null) {
                //return default mode
                return 9;
            }
            return groupViewType(groupTemplate.getMode());
        }
        if (templatesMode) {
            // Positions at or past the template count are product entries, which use type 11.
            if (position >= tileTemplates.size()) {
                return 11;
            }
            TileTemplate tileTemplate = tileTemplates.get(templateIds[position]);
            return tileViewType(tileTemplate.getMode());
        }

        // A tile whose template id is unknown gets type 1.
        TileTemplate tileTemplate = getTileTemplate(tiles.get(position).getTemplateId());
        if (tileTemplate == null) {
            //return default mode
            return 1;
        }
        return tileViewType(tileTemplate.getMode());
    }

    /**
     * Returns early only when the mode is already on and is being set on again; every other call,
     * including setting false twice, triggers a full refresh.
     */
    public void setGroupMode(boolean groupMode) {
        if (this.groupMode && groupMode) {
            return;
        }
        this.groupMode = groupMode;
        notifyDataSetChanged();
    }

    /**
     * Repeating true recomputes the product ids and refreshes only if they changed. Switching to
     * true rebuilds them without notify, because the full notify below follows. Switching to false
     * leaves the id arrays as they are.
     */
    public void setTemplatesMode(boolean templatesMode) {
        if (this.templatesMode == templatesMode) {
            if (templatesMode) {
                updateProductIds(true);
            }
            return;
        }
        this.templatesMode = templatesMode;
        if (templatesMode) {
            updateProductIds(false);
        }
        notifyDataSetChanged();
    }

    void setData(WelteRa data) {

        // Any animation pending from updateTile is dropped, because the whole data set is
        // replaced.
        animatedDeviceIds.clear();

        sortType = data.getSortType();
        ArrayList<TileTemplate> templates = data.getTemplates();
        ArrayList<Tile> tiles = data.getTiles();

        if (templatesMode) {
            // Templates are sorted only in templates mode and only for the two template-name sort
            // types. Tiles are sorted whenever a sort type is set.
            if (sortType == SortType.TEMPLATE_NAME_ASC || sortType == SortType.TEMPLATE_NAME_DESC) {
                templates = SortType.getSortedTileTemplates(templates, sortType);
            }
        }
        if (sortType != null) {
            tiles = SortType.getSortedTiles(tiles, sortType);
        }

        // Taken after sorting, so positions follow the sort order while tileTemplates keeps its
        // key order.
        templateIds = templates.stream().mapToInt(TileTemplate::getId).toArray();
        products = data.getProducts();

        tileTemplates.clear();
        for (TileTemplate template : templates) {
            tileTemplates.put(template.getId(), template);
        }

        groupTemplates.clear();
        ArrayList<GroupTemplate> groupTemplates = data.getGroupTemplates();
        for (GroupTemplate template : groupTemplates) {
            this.groupTemplates.put(template.getId(), template);
        }

        // Display settings are stored before any notify below, so rebinding already uses them.
        alignment = data.getAlignment();
        disableWhenOffline = data.isDisableWhenOffline();
        this.tileColumns = data.getTileColumns();
        this.groupColumns = data.getGroupColumns();

        // The tile list shown is what data.getGroupedTiles returns for the sorted tiles, not the
        // sorted tiles themselves.
        ArrayList<Tile> groupTiles = data.getGroupedTiles(tiles);
        ArrayList<Group> groups = data.getGroups();

        if (groupMode) {
            // In group mode the tiles are still refreshed into the pool-backed list, without a
            // notify, since only groups are on screen.
            recycleTiles(groupTiles);

            if (templatesMode) {
                recycleGroups(groups);
                notifyDataSetChanged();
            } else {
                // An empty new list skips DiffUtil and does a plain clear and full refresh.
                if (groups.isEmpty()) {
                    this.groups.clear();
                    notifyDataSetChanged();
                } else {
                    // The diff runs before recycleGroups because recycling copies new content into
                    // the very objects the old list holds. Dispatching after recycling means the
                    // adapter already holds the new list when RecyclerView queries it.
                    groupDiffCallback.setLists(groups, this.groups);
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(groupDiffCallback);

                    recycleGroups(groups);
                    diffResult.dispatchUpdatesTo(this);

                    groupDiffCallback.clearLists();
                }
            }
        } else {
            // In tile mode, groups are refreshed without a notify because they are not displayed.
            recycleGroups(groups);

            if (templatesMode) {
                // Done without notify because notifyDataSetChanged follows two lines later.
                updateProductIds(false);

                recycleTiles(groupTiles);
                notifyDataSetChanged();
            } else {
                if (groupTiles.isEmpty()) {
                    this.tiles.clear();
                    notifyDataSetChanged();
                } else {
                    // The callback keeps its own copy of the old references, so it still sees the
                    // old order after recycleTiles clears this.tiles.
                    tileDiffCallback.setLists(groupTiles, this.tiles);
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(tileDiffCallback);

                    recycleTiles(groupTiles);
                    diffResult.dispatchUpdatesTo(this);
                }
            }
            // Runs for every tile-mode branch, including those that never filled the lists.
            tileDiffCallback.clearLists();
        }
    }

    /**
     * Copies values into the group that matches both template id and id. If no group matches, pos
     * ends at groups.size(); for example, 3 groups and no match give pos 3, and nothing is
     * notified. Only group list mode refreshes the row.
     */
    public void updateGroup(Group group) {
        int pos = 0;
        for (Group exist : groups) {
            if (exist.getTemplateId() == group.getTemplateId()
                    && exist.getId() == group.getId()) {
                exist.copyValue(group);
                break;
            }
            pos++;
        }

        if (groupMode) {
            if (!templatesMode) {
                if (pos < groups.size()) {
                    notifyItemChanged(pos);
                }
            }
        }
    }

    /**
     * Shows one group template alone: groups are emptied and groupTemplates holds one entry, so
     * getItemCount returns 1.
     */
    void showGroupTemplate(GroupTemplate template, TextAlignment alignment, int columns) {

        animatedDeviceIds.clear();

        this.tileColumns = 2;//it is always two in templates
        this.groupColumns = columns;

        groupTemplates.clear();
        groupTemplates.put(template.getId(), template);

        this.alignment = alignment;

        groupMode = true;
        templatesMode = true;

        this.groups.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows the given groups in list mode with a single known template. Groups whose template id
     * differs get view type 9 and are left unbound by onBindViewHolder.
     */
    void showGroupTemplateList(GroupTemplate template, List<Group> groups, TextAlignment alignment, int columns) {

        animatedDeviceIds.clear();

        this.tileColumns = 2;
        this.groupColumns = columns;

        groupTemplates.clear();
        groupTemplates.put(template.getId(), template);

        this.alignment = alignment;

        groupMode = true;
        templatesMode = false;

        recycleGroups(groups);
        notifyDataSetChanged();
    }

    /**
     * Copies values into the tile that matches template id and device id, marks that device for
     * animation, and refreshes its row, but only in tile list mode. As in updateGroup, no match
     * leaves pos at tiles.size().
     */
    public void updateTile(Tile tile) {
        int pos = 0;
        for (Tile exist : tiles) {
            if (exist.getTemplateId() == tile.getTemplateId()
                    && exist.getDeviceId() == tile.getDeviceId()) {
                exist.copyValue(tile);
                break;
            }
            pos++;
        }

        if (!groupMode) {
            if (!templatesMode) {
                if (pos < tiles.size()) {
                    animatedDeviceIds.put(tile.getDeviceId(), true);
                    notifyItemChanged(pos);
                }
            }
        }
    }

    /**
     * Shows the given tiles in list mode under one template. Tile and group columns both take the
     * given count.
     */
    void showTileTemplate(TileTemplate template, List<Tile> tiles, TextAlignment alignment, int columns) {
        tileTemplates.clear();
        tileTemplates.put(template.getId(), template);
        templateIds = new int[]{template.getId()};

        this.alignment = alignment;

        groupMode = false;
        templatesMode = false;
        tileColumns = columns;
        groupColumns = columns;

        this.tiles.clear();
        this.tiles.addAll(tiles);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Every holder branch below resolves its template the same way: from templateIds in
        // templates mode, otherwise from the tile's template id. It binds only when the template
        // has the class the holder expects. It always stores the mode flag and position that the
        // click handlers read.
        TileTemplate template;
        BaseTileLayout tileLayout = null;
        View view = holder.itemView;
        if (view instanceof BaseTileLayout) {
            tileLayout = (BaseTileLayout) view;
        }

        // Column count is applied before binding, for every tile-style layout.
        if (tileLayout instanceof BaseTileLayout2) {
            ((BaseTileLayout2) tileLayout).setColumns(tileColumns);
        }

        if (holder instanceof PageTileViewHolder) {
            if (templatesMode) {
                template = tileTemplates.get(templateIds[position]);
            } else {
                template = getTileTemplate(tiles.get(position).getTemplateId());
            }
            if (template instanceof PageTileTemplate) {
                if (templatesMode) {
                    ((PageTileViewHolder) holder).bindEmpty((PageTileTemplate) template, alignment);
                } else {
                    ((PageTileViewHolder) holder).bindTile(tiles.get(position), (PageTileTemplate) template, alignment, disableWhenOffline);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof DimmerTileViewHolder) {
            if (templatesMode) {
                template = tileTemplates.get(templateIds[position]);
            } else {
                template = getTileTemplate(tiles.get(position).getTemplateId());
            }
            if (template instanceof DimmerTileTemplate) {
                if (templatesMode) {
                    ((DimmerTileViewHolder) holder).bindPlaceholder((DimmerTileTemplate) template, alignment);
                } else {
                    Tile tile = tiles.get(position);
                    // The flag is read and then deleted, so only the bind that follows updateTile
                    // animates and later rebinds from scrolling do not.
                    int deviceId = tile.getDeviceId();
                    ((DimmerTileViewHolder) holder).bind(tile, (DimmerTileTemplate) template, alignment, disableWhenOffline, animatedDeviceIds.get(deviceId, false));
                    //the animation flag is used for a single bind only
                    animatedDeviceIds.delete(deviceId);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof ButtonTileViewHolder) {
            if (templatesMode) {
                template = tileTemplates.get(templateIds[position]);
            } else {
                template = getTileTemplate(tiles.get(position).getTemplateId());
            }
            if (template instanceof ButtonTileTemplate) {
                if (templatesMode) {
                    ((ButtonTileViewHolder) holder).bindEmpty((ButtonTileTemplate) template, alignment);
                } else {
                    ((ButtonTileViewHolder) holder).bindTile(tiles.get(position), (ButtonTileTemplate) template, alignment, disableWhenOffline);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof IconDimmerTileViewHolder) {
            if (templatesMode) {
                template = tileTemplates.get(templateIds[position]);
            } else {
                template = getTileTemplate(tiles.get(position).getTemplateId());
            }
            if (template instanceof IconDimmerTileTemplate) {
                if (templatesMode) {
                    ((IconDimmerTileViewHolder) holder).bindEmpty((IconDimmerTileTemplate) template, alignment);
                } else {
                    Tile tile = tiles.get(position);
                    int deviceId = tile.getDeviceId();
                    ((IconDimmerTileViewHolder) holder).bindTile(tile, (IconDimmerTileTemplate) template, alignment, disableWhenOffline, animatedDeviceIds.get(deviceId, false));
                    animatedDeviceIds.delete(deviceId);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof IconButtonTileViewHolder) {
            if (templatesMode) {
                template = tileTemplates.get(templateIds[position]);
            } else {
                template = getTileTemplate(tiles.get(position).getTemplateId());
            }
            if (template instanceof IconButtonTileTemplate) {
                if (templatesMode) {
                    ((IconButtonTileViewHolder) holder).bindTitle((IconButtonTileTemplate) template, alignment);
                } else {
                    ((IconButtonTileViewHolder) holder).bindTile(tiles.get(position), (IconButtonTileTemplate) template, alignment, disableWhenOffline);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof ColorBrightnessTileViewHolder) {
            if (templatesMode) {
                template = tileTemplates.get(templateIds[position]);
            } else {
                template = getTileTemplate(tiles.get(position).getTemplateId());
            }
            if (template instanceof ColorBrightnessTileTemplate) {
                if (templatesMode) {
                    ((ColorBrightnessTileViewHolder) holder).bindPlaceholder((ColorBrightnessTileTemplate) template, alignment);
                } else {
                    Tile tile = tiles.get(position);
                    int deviceId = tile.getDeviceId();
                    ((ColorBrightnessTileViewHolder) holder).bind(tile, (ColorBrightnessTileTemplate) template, alignment, disableWhenOffline, animatedDeviceIds.get(deviceId, false));
                    animatedDeviceIds.delete(deviceId);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof LabelsTileViewHolder) {
            if (templatesMode) {
                template = tileTemplates.get(templateIds[position]);
            } else {
                template = getTileTemplate(tiles.get(position).getTemplateId());
            }
            if (template instanceof LabelsTileTemplate) {
                if (templatesMode) {
                    ((LabelsTileViewHolder) holder).bindEmpty((LabelsTileTemplate) template, alignment, tileColumns);
                } else {
                    Tile tile = tiles.get(position);
                    int deviceId = tile.getDeviceId();
                    ((LabelsTileViewHolder) holder).bindTile(tile, (LabelsTileTemplate) template, alignment, tileColumns, disableWhenOffline);
                    // The labels bind takes no animation flag, but the flag is still removed so it
                    // does not linger for this device.
                    animatedDeviceIds.delete(deviceId);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof ImageTileViewHolder) {
            if (templatesMode) {
                template = tileTemplates.get(templateIds[position]);
            } else {
                template = getTileTemplate(tiles.get(position).getTemplateId());
            }
            if (template instanceof ImageTileTemplate) {
                if (templatesMode) {
                    ((ImageTileViewHolder) holder).bindEmpty((ImageTileTemplate) template, alignment);
                } else {
                    ((ImageTileViewHolder) holder).bindTile(tiles.get(position), (ImageTileTemplate) template, alignment, disableWhenOffline);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof ProductTileViewHolder) {
            // Undoes the negation in getItemId. For example, id -5 gives product 5, which is then
            // read from UserProfile.
            int id = (int) -getItemId(position);
            Product product = UserProfile.INSTANCE.getProduct(id);
            if (product != null) {
                ((ProductTileViewHolder) holder).bind(product, alignment);
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof SwitchGroupViewHolder) {
            if (templatesMode) {
                // View type 9 was derived from this same template's mode in getItemViewType, and
                // the cast relies on that.
                SwitchWith3LabelsGroupTemplate groupTemplate = (SwitchWith3LabelsGroupTemplate) groupTemplates.valueAt(position);
                ((SwitchGroupViewHolder) holder).bindTemplate(groupTemplate, alignment, groupColumns);
            } else {
                Group group = groups.get(position);
                GroupTemplate groupTemplate = getGroupTemplate(group.getTemplateId());
                if (groupTemplate instanceof SwitchWith3LabelsGroupTemplate) {
                    ((SwitchGroupViewHolder) holder).bindGroup((SwitchWith3LabelsGroupTemplate) groupTemplate, group, alignment, groupColumns);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        } else if (holder instanceof IconButtonGroupHolder) {
            if (templatesMode) {
                IconButtonGroupTemplate groupTemplate = (IconButtonGroupTemplate) groupTemplates.valueAt(position);
                ((IconButtonGroupHolder) holder).bindTemplate(groupTemplate, alignment, groupColumns);
            } else {
                Group group = groups.get(position);
                GroupTemplate groupTemplate = getGroupTemplate(group.getTemplateId());
                if (groupTemplate instanceof IconButtonGroupTemplate) {
                    ((IconButtonGroupHolder) holder).bindGroup(group, (IconButtonGroupTemplate) groupTemplate, alignment, groupColumns);
                }
            }
            if (tileLayout != null) {
                tileLayout.setOnTemplate(templatesMode);
                tileLayout.setIndex(position);
            }
        }
    }

    /**
     * Identifies tiles by device id. Contents are treated as changed when any of these differ:
     * online state, enabled state, device name, icon name, or the first data stream's value.
     */
    private static final class TileDiffCallback extends DiffUtil.Callback {

        private final ArrayList<Tile> newTiles = new ArrayList<>();
        private final ArrayList<Tile> oldTiles = new ArrayList<>();

        @Override
        public int getOldListSize() {
            return oldTiles.size();
        }

        @Override
        public int getNewListSize() {
            return newTiles.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Tile oldTile = oldTiles.get(oldItemPosition);
            Tile newTile = newTiles.get(newItemPosition);
            return oldTile.getDeviceId() == newTile.getDeviceId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Tile newTile = newTiles.get(newItemPosition);
            Tile oldTile = oldTiles.get(oldItemPosition);

            if (oldTile.isOnline() != newTile.isOnline()) {
                return false;
            }

            if (oldTile.isEnabled() != newTile.isEnabled()) {
                return false;
            }

            // If either side lacks a first data stream, the tile is treated as changed, so it is
            // always rebound.
            if (oldTile.getFirstDataStream() == null
                    || newTile.getFirstDataStream() == null) {
                return false;
            }

            if (!TextUtils.equals(oldTile.getDeviceName(), newTile.getDeviceName())) {
                return false;
            }

            if (!TextUtils.equals(oldTile.getIconName(), newTile.getIconName())) {
                return false;
            }

            if (!TextUtils.equals(oldTile.getFirstDataStream().getValue(),
                    newTile.getFirstDataStream().getValue())) {
                return false;
            }

            return true;
        }

        void clearLists() {
            newTiles.clear();
            oldTiles.clear();
        }

        /**
         * Copies the references into the callback's own lists, so the snapshot survives the
         * adapter clearing its list during recycling.
         */
        void setLists(List<Tile> newTiles, List<Tile> oldTiles) {
            if (!this.newTiles.isEmpty()) {
                this.newTiles.clear();
            }
            this.newTiles.addAll(newTiles);

            if (!this.oldTiles.isEmpty()) {
                this.oldTiles.clear();
            }
            this.oldTiles.addAll(oldTiles);
        }

    }


    /**
     * Groups are the same item when both id and template id match. Contents are compared by name,
     * device ids, offline device ids, and the values of the view and control data streams.
     */
    private static final class GroupDiffCallback extends DiffUtil.Callback {

        private final ArrayList<Group> newGroups = new ArrayList<>();
        private final ArrayList<Group> oldGroups = new ArrayList<>();

        @Override
        public int getOldListSize() {
            return oldGroups.size();
        }

        @Override
        public int getNewListSize() {
            return newGroups.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Group oldGroup = oldGroups.get(oldItemPosition);
            Group newGroup = newGroups.get(newItemPosition);
            return oldGroup.getId() == newGroup.getId()
                    && newGroup.getTemplateId() == oldGroup.getTemplateId();
        }

        /**
         * Order-sensitive: [1,2] and [2,1] count as different, so a reorder of device ids triggers
         * a rebind.
         */
        private boolean idsDiffer(int[] ids1, int[] ids2) {
            if (ids1.length != ids2.length) {
                return true;
            }
            int size = ids1.length;
            for (int i = 0; i < size; i++) {
                if (ids1[i] != ids2[i]) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Compares only stream values, index by index. Arrays of different lengths always differ.
         */
        private boolean streamsDiffer(DataStream[] dataStreams1, DataStream[] dataStreams2) {
            if (dataStreams1.length != dataStreams2.length) {
                return true;
            }
            int size = dataStreams1.length;
            for (int i = 0; i < size; i++) {
                if (!TextUtils.equals(dataStreams1[i].getValue(), dataStreams2[i].getValue())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Group newGroup = newGroups.get(newItemPosition);
            Group oldGroup = oldGroups.get(oldItemPosition);

            if (!TextUtils.equals(newGroup.getName(), oldGroup.getName())) {
                return false;
            }

            if (idsDiffer(newGroup.getDeviceIds(), oldGroup.getDeviceIds())) {
                return false;
            }

            if (idsDiffer(newGroup.getOfflineDeviceIds(), oldGroup.getOfflineDeviceIds())) {
                return false;
            }

            if (streamsDiffer(newGroup.getViewDataStreams(), oldGroup.getViewDataStreams())) {
                return false;
            }

            if (streamsDiffer(newGroup.getControlDataStreams(), oldGroup.getControlDataStreams())) {
                return false;
            }

            return true;
        }

        void clearLists() {
            newGroups.clear();
            oldGroups.clear();
        }

        /**
         * Copies the references in the same way as the tile callback, before recycleGroups changes
         * the adapter's list.
         */
        void setLists(List<Group> newGroups, List<Group> oldGroups) {
            if (!this.newGroups.isEmpty()) {
                this.newGroups.clear();
            }
            this.newGroups.addAll(newGroups);

            if (!this.oldGroups.isEmpty()) {
                this.oldGroups.clear();
            }
            this.oldGroups.addAll(oldGroups);
        }

    }

}
