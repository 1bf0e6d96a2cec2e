/*
 * Base of the tile templates: the tile's look and tap interaction, the streams a tile shows, and
 * the widgets and two kinds of pages that devices made from it get. The mode comes from the
 * constructor or, within the package, from setMode, which TileTemplateFactory uses because one
 * class can serve two modes. The page methods pick the widget or device-info array by PageType and
 * swap in a new array whenever its size changes. Parcelling goes through ModelGson's JSON in both
 * directions.
 */
package com.zenbefen.android.model.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.PinDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.PageType;

import app.gson.ModelGson;

/**
 * Template of device tiles: how the tile looks (mode) and the dashboard and pages of devices
 * made from it. "mode" in the JSON selects the subclass.
 */
public abstract class TileTemplate implements Parcelable {

    private int id;
    /**
     * A string id kept apart from the int id; copy takes it over while the int id stays.
     */
    private String templateId;
    private String name;
    private TileMode mode;
    private String iconName;
    private int productId;
    private String boardType;
    private int columns = 1;
    /**
     * New templates open the page on a tap until setInteraction changes it.
     */
    private Interaction interaction = Interaction.PAGE;
    private DataStream[] dataStreams = DataStream.EMPTY;
    private PinDataStream pinDataStream = new PinDataStream();
    private WidgetList widgets = new WidgetList();
    private WidgetDataStream[] widgetDataStreams = WidgetDataStream.EMPTY;
    private Page[] widgetPages = new Page[0];
    private Page[] deviceInfoPages = new Page[0];

    protected TileTemplate(TileMode mode) {
        this.mode = mode;
    }

    /**
     * Package-private: TileTemplateFactory.create calls it because one class can serve two modes,
     * as DimmerTileTemplate does for DIMMER and LEVEL.
     */
    void setMode(TileMode mode) {
        this.mode = mode;
    }

    /**
     * Colours of a new template from the theme: text and icons in contentColor, tiles in
     * tileColor, an "on" state, levels and switches in accentColor. Modes without colours keep none.
     */
    public void initTheme(int contentColor, int tileColor, int accentColor) {
    }

    /** Takes over everything but the id. */
    public void copy(TileTemplate source) {
        this.templateId = source.templateId;
        this.name = source.name;
        this.mode = source.mode;
        this.iconName = source.iconName;
        this.productId = source.productId;
        this.boardType = source.boardType;
        this.columns = source.columns;
        this.interaction = source.interaction;
        // Only dataStreams goes through DataStream.copy; the pin stream, widget list, widget
        // streams and both page arrays are assigned, so copy and source hold the same objects and
        // an in-place edit to one, such as updatePage, shows in the other.
        this.dataStreams = DataStream.copy(source.dataStreams);
        this.pinDataStream = source.pinDataStream;
        this.widgets = source.widgets;
        this.widgetDataStreams = source.widgetDataStreams;
        this.widgetPages = source.widgetPages;
        this.deviceInfoPages = source.deviceInfoPages;
    }

    /** The WIDGET or DEVICE_INFO_TAB page with this id, or null. */
    public Page getPage(PageType pageType, int pageId) {
        // Returns the first match; later pages with the same id are never found here.
        for (Page page : getPages(pageType)) {
            if (page.getId() == pageId) {
                return page;
            }
        }
        return null;
    }

    public void addPage(PageType pageType, Page page) {
        // Grows the array by one with copyOf and stores it before the page is written into its
        // last slot: with 2 pages, a 3-element array is set and index 2 gets the page. Writing
        // first would put the page into the old array.
        setPages(pageType, java.util.Arrays.copyOf(getPages(pageType), getPages(pageType).length + 1));
        getPages(pageType)[getPages(pageType).length - 1] = page;
    }

    /** Replaces the page with the same id; an unknown page is ignored. */
    public void updatePage(PageType pageType, Page page) {
        Page[] pages = getPages(pageType);
        for (int i = 0; i < pages.length; i++) {
            // Every page with that id is replaced, not just the first; the array itself is kept
            // and changed in place.
            if (pages[i].getId() == page.getId()) {
                pages[i] = page;
            }
        }
    }

    public void removePage(PageType pageType, int pageId) {
        // Builds a new array without every page of that id; an unknown id gives an array with the
        // same content but a new identity.
        setPages(pageType, java.util.Arrays.stream(getPages(pageType)).filter(page -> page.getId() != pageId).toArray(Page[]::new));
    }

    private Page[] getPages(PageType pageType) {
        // Any type other than WIDGET, null included, selects the device-info pages; setPages below
        // makes the same choice, so both always act on the same array.
        return pageType == PageType.WIDGET ? widgetPages : deviceInfoPages;
    }

    private void setPages(PageType pageType, Page[] pages) {
        if (pageType == PageType.WIDGET) {
            widgetPages = pages;
        } else {
            deviceInfoPages = pages;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON, all of it: an editor opened through an intent gets the whole template. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole template goes out as one JSON string, which createFromParcel reads back.
        dest.writeString(ModelGson.createGson().toJson(this));
    }

    public static final Parcelable.Creator<TileTemplate> CREATOR = new Parcelable.Creator<TileTemplate>() {
        @Override
        public TileTemplate createFromParcel(Parcel source) {
            // Parsed as the abstract TileTemplate; which subclass comes out depends on how
            // ModelGson maps the JSON, by its "mode" field as the class comment says.
            return ModelGson.createGson().fromJson(source.readString(), TileTemplate.class);
        }

        @Override
        public TileTemplate[] newArray(int size) {
            return new TileTemplate[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TileMode getMode() {
        return mode;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getBoardType() {
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public Interaction getInteraction() {
        return interaction;
    }

    public void setInteraction(Interaction interaction) {
        this.interaction = interaction;
    }

    public DataStream[] getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(DataStream[] dataStreams) {
        this.dataStreams = dataStreams;
    }

    public PinDataStream getPinDataStream() {
        // There is no setter; copy is the only code here that replaces the pin stream.
        return pinDataStream;
    }

    public WidgetList getWidgets() {
        return widgets;
    }

    public void setWidgets(WidgetList widgets) {
        this.widgets = widgets;
    }

    public WidgetDataStream[] getWidgetDataStreams() {
        return widgetDataStreams;
    }

    public void setWidgetDataStreams(WidgetDataStream[] widgetDataStreams) {
        this.widgetDataStreams = widgetDataStreams;
    }

    public Page[] getWidgetPages() {
        // The page arrays are returned as is, so edits to their slots change this template.
        return widgetPages;
    }

    public void setWidgetPages(Page[] widgetPages) {
        this.widgetPages = widgetPages;
    }

    public Page[] getDeviceInfoPages() {
        return deviceInfoPages;
    }

    public void setDeviceInfoPages(Page[] deviceInfoPages) {
        this.deviceInfoPages = deviceInfoPages;
    }
}
