/*
 * Holds the configuration and live state of a device tiles widget. Device tiles carry data
 * streams, tile templates nest widgets on their dashboards and pages, and groups list device ids.
 * Pin values reach tile streams by device id through setValue. copyValue merges another instance's
 * values into the tiles and groups both hold. setTilesStackingByGroup narrows getGroupedTiles
 * until disableTilesStacking clears it. Lookups scan the lists front to back and give null or -1
 * when nothing matches, and parcelling writes the fields in a fixed order that the Parcel
 * constructor reads back.
 */
package com.zenbefen.android.model.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.Arrays;

import app.gson.ModelGson;

/**
 * The device tiles widget: a tile per device, the tile templates (each with its dashboard and
 * pages), the device groups and group templates. Tiles may be narrowed to the devices of one
 * group ("stacking"); products, the sort order and the stacking are not saved.
 */
public class WelteRa extends Widget {

    /**
     * getTileByDeviceId and the lookups built on it see only the first tile for a device id, while
     * setValue and removeTile act on every matching tile.
     */
    private ArrayList<Tile> tiles = new ArrayList<>();
    /**
     * Searched by numeric id in getTemplateById and by string id in getTemplateByID; getWidget
     * also walks each template's pages.
     */
    private ArrayList<TileTemplate> templates = new ArrayList<>();
    private ArrayList<Group> groups = new ArrayList<>();
    private ArrayList<GroupTemplate> groupTemplates = new ArrayList<>();
    private int tileColumns = 2;
    private int groupColumns = 2;
    /**
     * Becomes null after unparcelling when -1 was written for it.
     */
    private TextAlignment alignment = TextAlignment.LEFT;
    private boolean disableWhenOffline;

    /**
     * Starts as Product.EMPTY_ARRAY rather than null. This field and the three below are left out
     * of writeToParcel, so a widget rebuilt from a parcel has them back at these initial values.
     */
    private transient Product[] products = Product.EMPTY_ARRAY;
    private transient SortType sortType = SortType.DEVICE_NAME_DESC;
    /**
     * -1 marks that no group is stacked; getGroupedTiles also treats a null id array as not
     * stacked.
     */
    private transient int stackedGroupId = -1;
    private transient int[] stackedDeviceIds;

    public WelteRa() {
        super(WidgetType.DEVICE_TILES);
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the Widget part. Tiles and groups
     * arrive as JSON arrays, and wrapping Arrays.asList in a new ArrayList makes the lists
     * resizable, which removeTile's removeIf needs.
     */
    protected WelteRa(Parcel in) {
        super(in);
        this.tiles = new ArrayList<>(Arrays.asList(ModelGson.createGson().fromJson(in.readString(), Tile[].class)));
        this.templates = in.createTypedArrayList(TileTemplate.CREATOR);
        this.groups = new ArrayList<>(Arrays.asList(ModelGson.createGson().fromJson(in.readString(), Group[].class)));
        this.groupTemplates = in.createTypedArrayList(GroupTemplate.CREATOR);
        this.tileColumns = in.readInt();
        this.groupColumns = in.readInt();
        int tmpAlignment = in.readInt();
        // Any value other than -1 is taken as an ordinal, so reordering the TextAlignment
        // constants changes what a written parcel decodes to.
        this.alignment = tmpAlignment == -1 ? null : TextAlignment.values()[tmpAlignment];
        this.disableWhenOffline = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        // Tiles, groups and both template lists get new element objects, so edits here do not
        // reach the source. A source of another widget type copies only the Widget part.
        super.copy(source);
        if (source instanceof WelteRa) {
            WelteRa welteRa = (WelteRa) source;
            tiles = new ArrayList<>();
            for (Tile tile : welteRa.tiles) {
                Tile copy = new Tile();
                copy.copy(tile);
                tiles.add(copy);
            }
            templates = new ArrayList<>();
            for (TileTemplate template : welteRa.templates) {
                templates.add(TileTemplateFactory.createCopy(template));
            }
            groups = new ArrayList<>();
            for (Group group : welteRa.groups) {
                Group copy = new Group();
                copy.copy(group);
                groups.add(copy);
            }
            groupTemplates = new ArrayList<>();
            for (GroupTemplate template : welteRa.groupTemplates) {
                groupTemplates.add(GroupTemplateFactory.createCopy(template));
            }
            tileColumns = welteRa.tileColumns;
            groupColumns = welteRa.groupColumns;
            alignment = welteRa.alignment;
            disableWhenOffline = welteRa.disableWhenOffline;
            // These transient fields are assigned, not cloned, so both widgets hold the same
            // products array and the same stacked device id array.
            products = welteRa.products;
            sortType = welteRa.sortType;
            stackedGroupId = welteRa.stackedGroupId;
            stackedDeviceIds = welteRa.stackedDeviceIds;
        }
    }

    /** Takes over the values of tiles and groups that are in both. */
    @Override
    public void copyValue(Widget source) {
        super.copyValue(source);
        if (source instanceof WelteRa) {
            WelteRa welteRa = (WelteRa) source;
            // Lists keep their size: a tile or group missing from the source keeps its values, and
            // extra ones in the source are ignored. Example: tiles for devices 3 and 5 here and 5
            // and 7 in the source mean only device 5's tile takes new values.
            for (Tile tile : tiles) {
                Tile sourceTile = welteRa.getTileByDeviceId(tile.getDeviceId());
                if (sourceTile != null) tile.copyValue(sourceTile);
            }
            for (Group group : groups) {
                Group sourceGroup = welteRa.getGroupById(group.getId());
                if (sourceGroup != null) group.copyValue(sourceGroup);
            }
        }
    }

    /** True when a tile of this device has a stream on this pin. */
    public boolean isSame(int deviceId, PinType pinType, int pin) {
        // Gives false both when the device has no tile and when DataStream.find returns null for
        // the pin.
        Tile tile = getTileByDeviceId(deviceId);
        return tile != null && DataStream.find(tile.getDataStreams(), pin, pinType) != null;
    }

    /** Gives the value to the device's tile streams on this pin. */
    public void setValue(int deviceId, PinType pinType, int pin, String value) {
        // Visits every tile with this device id and every stream on the pin, so duplicates all get
        // the value; nothing changes when none match.
        for (Tile tile : tiles) {
            if (tile.getDeviceId() == deviceId) {
                for (DataStream stream : tile.getDataStreams()) {
                    if (stream.getPinType() == pinType && stream.getPinIndex() == pin) {
                        stream.setValue(value);
                    }
                }
            }
        }
    }

    /**
     * Stores the array itself; the stacking is applied only when getGroupedTiles is called.
     */
    public void setTilesStackingByGroup(int groupId, int[] deviceIds) {
        this.stackedGroupId = groupId;
        this.stackedDeviceIds = deviceIds;
    }

    public void disableTilesStacking() {
        this.stackedGroupId = -1;
        this.stackedDeviceIds = null;
    }

    /** The tiles of the stacked group's devices, or all while nothing is stacked. */
    public ArrayList<Tile> getGroupedTiles(ArrayList<Tile> tiles) {
        // Either marker alone switches stacking off, and the list passed in is returned as is, not
        // copied.
        if (stackedGroupId == -1 || stackedDeviceIds == null) {
            return tiles;
        }
        // Output keeps the order of the input tiles, not of stackedDeviceIds. Example: tiles for
        // devices 4, 9, 2 stacked on {2, 4} give tile 4 then tile 2. The break keeps a tile from
        // being added twice when an id repeats.
        ArrayList<Tile> result = new ArrayList<>();
        for (Tile tile : tiles) {
            for (int deviceId : stackedDeviceIds) {
                if (tile.getDeviceId() == deviceId) {
                    result.add(tile);
                    break;
                }
            }
        }
        return result;
    }

    /** Groups that have devices. */
    public ArrayList<Group> getFilteredGroups() {
        // Builds a new list on each call, so changing the result does not touch groups.
        ArrayList<Group> result = new ArrayList<>();
        for (Group group : groups) {
            if (group.getDeviceIds().length > 0) result.add(group);
        }
        return result;
    }

    public void addTileTemplate(TileTemplate template) {
        templates.add(template);
    }

    public void addGroupTemplate(GroupTemplate template) {
        groupTemplates.add(template);
    }

    /** Drops the device's tile. */
    public void removeTile(int deviceId) {
        // Removes every tile with this device id, not only the first.
        tiles.removeIf(tile -> tile.getDeviceId() == deviceId);
    }

    public Tile getTileByDeviceId(int deviceId) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() == deviceId) return tile;
        }
        return null;
    }

    public TileTemplate getTemplateById(int templateId) {
        for (TileTemplate template : templates) {
            if (template.getId() == templateId) return template;
        }
        return null;
    }

    /**
     * Matches the string template id, not the numeric id; a null argument matches nothing and
     * gives null.
     */
    public TileTemplate getTemplateByID(String templateId) {
        for (TileTemplate template : templates) {
            if (templateId != null && templateId.equals(template.getTemplateId())) return template;
        }
        return null;
    }

    public boolean isTileTemplateId(int templateId) {
        return getTemplateById(templateId) != null;
    }

    public int getTemplateIdByDeviceId(int deviceId) {
        Tile tile = getTileByDeviceId(deviceId);
        return tile == null ? -1 : tile.getTemplateId();
    }

    public Group getGroupById(int groupId) {
        for (Group group : groups) {
            if (group.getId() == groupId) return group;
        }
        return null;
    }

    public int getTemplateIdByGroupId(int groupId) {
        Group group = getGroupById(groupId);
        return group == null ? -1 : group.getTemplateId();
    }

    /**
     * A device may sit in several groups. Each group is added once even if the id repeats in its
     * array, in the order of groups.
     */
    public Group[] getGroupsByDeviceId(int deviceId) {
        ArrayList<Group> result = new ArrayList<>();
        for (Group group : groups) {
            for (int id : group.getDeviceIds()) {
                if (id == deviceId) {
                    result.add(group);
                    break;
                }
            }
        }
        return result.toArray(new Group[0]);
    }

    public GroupTemplate getGroupTemplateById(int templateId) {
        for (GroupTemplate template : groupTemplates) {
            if (template.getId() == templateId) return template;
        }
        return null;
    }

    /** The widgets of the tile or group template with this id. */
    public WidgetList getGroupOrTileTemplateWidgets(int templateId) {
        // Tile templates are checked first, so when a tile template and a group template share an
        // id the tile template's widgets are returned.
        TileTemplate template = getTemplateById(templateId);
        if (template != null) return template.getWidgets();
        GroupTemplate groupTemplate = getGroupTemplateById(templateId);
        return groupTemplate == null ? null : groupTemplate.getWidgets();
    }

    /** The widgets of a tile or group dashboard, or of a page of a tile template. */
    public WidgetList getGroupOrTileTemplateWidgets(DashBoardType dashBoardType, int templateId, int pageId, PageType pageType) {
        // pageId and pageType are read only for PAGE. Any type other than PAGE or GROUP, null
        // included, falls through to the tile template's own dashboard.
        if (dashBoardType == DashBoardType.PAGE) {
            TileTemplate template = getTemplateById(templateId);
            Page page = template == null ? null : template.getPage(pageType, pageId);
            return page == null ? null : page.getWidgets();
        } else if (dashBoardType == DashBoardType.GROUP) {
            GroupTemplate groupTemplate = getGroupTemplateById(templateId);
            return groupTemplate == null ? null : groupTemplate.getWidgets();
        }
        TileTemplate template = getTemplateById(templateId);
        return template == null ? null : template.getWidgets();
    }

    public String getGroupOrTileTemplateBoardType(int templateId) {
        // Only tile templates are searched; an id held only by a group template gives null.
        TileTemplate template = getTemplateById(templateId);
        return template == null ? null : template.getBoardType();
    }

    /** The tile template's product, else the group template's first product, else -1. */
    public int getGroupOrTileTemplateProductId(int templateId) {
        TileTemplate template = getTemplateById(templateId);
        if (template != null) return template.getProductId();
        GroupTemplate groupTemplate = getGroupTemplateById(templateId);
        // Example: a group template with product ids {12, 30} gives 12; with an empty array it
        // gives -1.
        return groupTemplate == null || groupTemplate.getProductIds().length == 0 ? -1 : groupTemplate.getProductIds()[0];
    }

    /** The widget with this id on any template dashboard or page, or null. */
    public Widget getWidget(int widgetId) {
        // Search order is each tile template's dashboard, then its widget pages, then its device
        // info pages, before the next template; group templates come last. The first hit wins when
        // an id appears twice.
        for (TileTemplate template : templates) {
            Widget widget = find(template.getWidgets(), widgetId);
            if (widget != null) return widget;
            for (Page page : template.getWidgetPages()) {
                widget = find(page.getWidgets(), widgetId);
                if (widget != null) return widget;
            }
            for (Page page : template.getDeviceInfoPages()) {
                widget = find(page.getWidgets(), widgetId);
                if (widget != null) return widget;
            }
        }
        for (GroupTemplate template : groupTemplates) {
            Widget widget = find(template.getWidgets(), widgetId);
            if (widget != null) return widget;
        }
        return null;
    }

    /**
     * Lets templates and pages without a widget list be skipped rather than dereferenced.
     */
    private static Widget find(WidgetList widgets, int widgetId) {
        return widgets == null ? null : widgets.get(widgetId);
    }

    /**
     * Returns the live list, so callers that add or remove tiles change this widget directly.
     */
    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    public ArrayList<TileTemplate> getTemplates() {
        return templates;
    }

    public ArrayList<Group> getGroups() {
        return groups;
    }

    public ArrayList<GroupTemplate> getGroupTemplates() {
        return groupTemplates;
    }

    public int getTileColumns() {
        return tileColumns;
    }

    public void setTileColumns(int tileColumns) {
        this.tileColumns = tileColumns;
    }

    public int getGroupColumns() {
        return groupColumns;
    }

    public void setGroupColumns(int groupColumns) {
        this.groupColumns = groupColumns;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public boolean isDisableWhenOffline() {
        return disableWhenOffline;
    }

    public Product[] getProducts() {
        return products;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Products, sort type and stacking are not written. A rebuilt widget has an empty product
        // array, DEVICE_NAME_DESC sorting and no stacking.
        super.writeToParcel(dest, flags);
        // Tiles and groups go as JSON text through ModelGson, while the template lists use their
        // Parcelable CREATORs.
        dest.writeString(ModelGson.createGson().toJson(this.tiles));
        dest.writeTypedList(this.templates);
        dest.writeString(ModelGson.createGson().toJson(this.groups));
        dest.writeTypedList(this.groupTemplates);
        dest.writeInt(this.tileColumns);
        dest.writeInt(this.groupColumns);
        dest.writeInt(this.alignment == null ? -1 : this.alignment.ordinal());
        dest.writeByte(this.disableWhenOffline ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<WelteRa> CREATOR = new Parcelable.Creator<WelteRa>() {
        @Override
        public WelteRa createFromParcel(Parcel source) {
            return new WelteRa(source);
        }

        @Override
        public WelteRa[] newArray(int size) {
            return new WelteRa[size];
        }
    };
}
