package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.google.gson.JsonElement;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A widget of a kind the app does not model; its JSON properties are kept to be written back.
 */
public class NotSupportedWidget extends Widget {

    private final transient Map<String, JsonElement> values = new LinkedHashMap<>();

    public NotSupportedWidget() {
        super(WidgetType.NOT_SUPPORTED);
    }

    protected NotSupportedWidget(Parcel in) {
        super(in);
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
            values.putAll(((NotSupportedWidget) source).values);
        }
    }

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
