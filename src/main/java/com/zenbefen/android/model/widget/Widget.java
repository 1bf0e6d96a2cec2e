/*
 * Base model of a dashboard widget: id, type, grid position and size, tab and label, with hooks
 * that subclasses extend. Copying is split into copy (setup, id and place included) and copyValue
 * (live values, empty here). fullCopy and createFullCopyWithValue run both, while createFullCopy
 * builds an empty instance through the type's createWidget before copying. Parceling writes the
 * base fields first and subclasses append theirs, so every parcel constructor must read in the
 * same order. equals requires the same concrete class and compares the setup, while hashCode uses
 * only the id.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.List;
import java.util.Objects;

/**
 * Base of every dashboard widget: identity, type and its place on the grid. The JSON keys are the
 * field names; "type" selects the subclass.
 */
public abstract class Widget implements Parcelable {

    private int id;
    private WidgetType type;
    private int x;
    private int y;
    private int width;
    private int height;
    private int tabId;
    private String label;
    /**
     * Starts at LEFT, but reading from a parcel can set it to null through the -1 marker.
     */
    private TextAlignment labelAlignment = TextAlignment.LEFT;

    protected Widget(WidgetType type) {
        this.type = type;
    }

    protected Widget(Parcel in) {
        this.id = in.readInt();
        int tmpType = in.readInt();
        // -1 marks a null type, and any other number must be a valid WidgetType ordinal.
        this.type = tmpType == -1 ? null : WidgetType.values()[tmpType];
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.tabId = in.readInt();
        this.label = in.readString();
        int tmpAlignment = in.readInt();
        this.labelAlignment = tmpAlignment == -1 ? null : TextAlignment.values()[tmpAlignment];
    }

    public static boolean contains(WidgetList widgets, WidgetType type) {
        // A null list counts as not containing the type.
        return widgets != null && widgets.containsWidgetType(type);
    }

    public static Widget findFirst(List<Widget> widgets, WidgetType type) {
        // Returns the first match in list order, or null if there is none; a null list throws
        // NullPointerException.
        for (Widget widget : widgets) {
            if (widget.getType() == type) {
                return widget;
            }
        }
        return null;
    }

    /** Sets the defaults of a newly added widget. */
    public void init() {
    }

    /** Copies the whole setup, id and place included, but not the live values. */
    public void copy(Widget source) {
        this.id = source.id;
        this.type = source.type;
        this.x = source.x;
        this.y = source.y;
        this.width = source.width;
        this.height = source.height;
        this.tabId = source.tabId;
        this.label = source.label;
        this.labelAlignment = source.labelAlignment;
    }

    /** Copies the live values only. */
    public void copyValue(Widget source) {
    }

    /** Copies the setup and the live values. */
    public void fullCopy(Widget source) {
        // Setup goes first, then values; MultiPinWidget clears pin values inside copy, so the
        // reverse order would lose them.
        copy(source);
        copyValue(source);
    }

    /** Drops the live values. */
    public void clear() {
    }

    public Widget createFullCopy() {
        // type must not be null here. The copy has no live values; createFullCopyWithValue adds
        // them.
        Widget copy = type.createWidget();
        copy.copy(this);
        return copy;
    }

    public Widget createFullCopyWithValue() {
        Widget copy = createFullCopy();
        copy.copyValue(this);
        return copy;
    }

    /**
     * Applies a property pushed by the hardware. Returns false when the property does not apply to
     * this widget.
     */
    public boolean setProperty(WidgetProperty property, String value) {
        // Only the label is handled at this level. Example: LABEL with "Pump" sets the label and
        // returns true, and any other property returns false unless a subclass overrides this.
        if (property == WidgetProperty.LABEL) {
            this.label = value;
            return true;
        }
        return false;
    }

    /** True when the widget was set up beyond its defaults. */
    public boolean isChanged() {
        // A label of "" counts as unset, just like null.
        return label != null && !label.isEmpty();
    }

    public boolean isDisabled() {
        return false;
    }

    public boolean isEnabled() {
        return !isDisabled();
    }

    public boolean isActive() {
        return !isDisabled();
    }

    /** Number of grid cells the widget covers. */
    public int getSquare() {
        // Example: a widget 2 cells wide and 3 high covers 6 cells.
        return width * height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public WidgetType getType() {
        return type;
    }

    public void setType(WidgetType type) {
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public TextAlignment getLabelAlignment() {
        return labelAlignment;
    }

    public void setLabelAlignment(TextAlignment labelAlignment) {
        this.labelAlignment = labelAlignment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test makes a subclass unequal to its parent even when all shared fields
        // match, and it lets subclasses cast o once this returns true.
        if (o == null || getClass() != o.getClass()) return false;
        Widget widget = (Widget) o;
        return id == widget.id && x == widget.x && y == widget.y && width == widget.width
                && height == widget.height && tabId == widget.tabId && type == widget.type
                && labelAlignment == widget.labelAlignment && Objects.equals(label, widget.label);
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, so subclasses can add fields to equals and keep this hash, and
        // equal widgets always share an id.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // -1 marks a null type, and the parcel constructor maps it back to null.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.tabId);
        dest.writeString(this.label);
        // This is the last base field, and subclasses write their fields after it.
        dest.writeInt(this.labelAlignment == null ? -1 : this.labelAlignment.ordinal());
    }
}
