/*
 * Base of the group templates: shared settings, the group dashboard's widgets and streams, and the
 * step that turns a template into a Group. Subclasses supply the streams a group views and
 * controls by overriding the two protected getters, and createGroup passes them through
 * DataStream.copy into each new group. Parcelling goes through ModelGson's JSON form in both
 * directions, so whatever Gson serialises is what travels.
 */
package com.zenbefen.android.model.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.datastream.WidgetDataStream;

import app.gson.ModelGson;

/**
 * Template of device groups: how a group looks (mode) and its dashboard. "mode" in the JSON selects the subclass.
 */
public abstract class GroupTemplate implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String icon;
    private FontSize fontSize = FontSize.AUTO;
    /**
     * Set by the subclass constructor; copy overwrites it with the source's mode.
     */
    private GroupMode mode;
    private int columns = 1;
    private int[] productIds = new int[0];
    private WidgetList widgets = new WidgetList();
    private WidgetDataStream[] widgetDataStreams = WidgetDataStream.EMPTY;

    protected GroupTemplate(GroupMode mode) {
        this.mode = mode;
    }

    /** Takes over everything but the id. */
    public void copy(GroupTemplate source) {
        this.name = source.name;
        this.description = source.description;
        this.icon = source.icon;
        this.fontSize = source.fontSize;
        this.mode = source.mode;
        this.columns = source.columns;
        // Cloned, so the two templates' product id arrays can change independently.
        this.productIds = source.productIds.clone();
        // A round trip through JSON gives this template a widget list, and on the next line widget
        // streams, built fresh from the source's data, so editing one template's dashboard leaves
        // the other's objects alone.
        this.widgets = ModelGson.createGson().fromJson(ModelGson.createGson().toJson(source.widgets), WidgetList.class);
        this.widgetDataStreams = ModelGson.createGson().fromJson(ModelGson.createGson().toJson(source.widgetDataStreams), WidgetDataStream[].class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON, all of it: the group editor opened through an intent gets the whole template. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The template is written as a single string, which createFromParcel reads back.
        dest.writeString(ModelGson.createGson().toJson(this));
    }

    public static final Parcelable.Creator<GroupTemplate> CREATOR = new Parcelable.Creator<GroupTemplate>() {
        @Override
        public GroupTemplate createFromParcel(Parcel source) {
            // Parsed as the abstract GroupTemplate; which subclass comes out depends on how
            // ModelGson maps the JSON, by its "mode" field as the class comment says.
            return ModelGson.createGson().fromJson(source.readString(), GroupTemplate.class);
        }

        @Override
        public GroupTemplate[] newArray(int size) {
            return new GroupTemplate[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    /** A group of this template with copies of the template's view and control streams. */
    public Group createGroup(int groupId) {
        Group group = new Group();
        group.setId(groupId);
        // The group records this template's id, so the id should be set before groups are made
        // from the template.
        group.setTemplateId(id);
        group.setName(name);
        group.setDataStreams(DataStream.copy(getViewDataStreams()), DataStream.copy(getControlDataStreams()));
        return group;
    }

    protected DataStream[] getViewDataStreams() {
        // Base templates have no view or control streams; a group made from such a template gets
        // empty arrays from both getters.
        return DataStream.EMPTY;
    }

    protected DataStream[] getControlDataStreams() {
        return DataStream.EMPTY;
    }

    public GroupMode getMode() {
        return mode;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int[] getProductIds() {
        // Returned as is, so edits through it change this template.
        return productIds;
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
}
