/*
 * Keeps a widget of an unmodelled type as an ordered map from JSON property name to its raw JSON
 * element, filled through addValue and read through getValues. The map is transient, so it is
 * carried across a parcel by hand: the entry count, then each name with its JSON text, with a null
 * value written and read as null. copy merges the source's entries into this map without removing
 * any existing ones.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A widget of a kind the app does not model; its JSON properties are kept to be written back.
 */
public class NotSupportedWidget extends Widget {

    /**
     * LinkedHashMap keeps insertion order, so properties come back in the order they were added;
     * getValues returns this map itself.
     */
    private final transient Map<String, JsonElement> values = new LinkedHashMap<>();

    public NotSupportedWidget() {
        super(WidgetType.NOT_SUPPORTED);
    }

    protected NotSupportedWidget(Parcel in) {
        super(in);
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String name = in.readString();
            String json = in.readString();
            // Each value is parsed again from its JSON text, and a null string stands for a null
            // element.
            values.put(name, json == null ? null : new JsonParser().parse(json));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(values.size());
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue() == null ? null : entry.getValue().toString());
        }
    }

    public void addValue(String name, JsonElement value) {
        values.put(name, value);
    }

    public Map<String, JsonElement> getValues() {
        return values;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof NotSupportedWidget) {
            // putAll adds keys or overwrites them; keys that this widget has and the source lacks
            // are kept.
            values.putAll(((NotSupportedWidget) source).values);
        }
    }

    /**
     * Parcelable creator for this class; it reads the parent's fields and then the map, matching
     * writeToParcel.
     */
    public static final Creator<NotSupportedWidget> CREATOR = new Creator<NotSupportedWidget>() {
        @Override
        public NotSupportedWidget createFromParcel(Parcel source) {
            return new NotSupportedWidget(source);
        }

        @Override
        public NotSupportedWidget[] newArray(int size) {
            return new NotSupportedWidget[size];
        }
    };
}
