/*
 * Keeps a dashboard's widgets in a SparseArray keyed by widget id, so adding a widget with an
 * existing id replaces the old one. Lookups walk the entries in ascending id order and either
 * return the first match or collect all matches. apply pushes pin and value data from the
 * dashboard's streams into the widgets. The two find methods then pick widgets by target plus pin,
 * or by target plus stream id, and both require the widget to be a TargetIDWidget.
 */
package com.zenbefen.android.model;

import android.util.SparseArray;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetIDWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets of one dashboard, keyed by widget id. JSON: an array of widgets
 * (app.gson.WidgetListTypeAdapter).
 */
public class WidgetList extends SparseArray<Widget> {

    public WidgetList() {
    }

    public void add(Widget widget) {
        // This is the same put as update, so a widget whose id is already present is replaced, not
        // duplicated.
        put(widget.getId(), widget);
    }

    /**
     * Replaces the widget with the same id.
     */
    public void update(Widget widget) {
        put(widget.getId(), widget);
    }

    /**
     * Takes over all widgets of other.
     */
    public void copy(WidgetList other) {
        // Clearing first drops widgets that other lacks; the Widget objects themselves are shared
        // with other, not copied.
        clear();
        for (int i = 0; i < other.size(); i++) {
            put(other.keyAt(i), other.valueAt(i));
        }
    }

    public Widget find(int widgetId) {
        // Returns null when no widget has this id.
        return get(widgetId);
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public Widget getWidgetByType(WidgetType type) {
        for (int i = 0; i < size(); i++) {
            // The first match in ascending id order wins.
            if (valueAt(i).getType() == type) return valueAt(i);
        }
        return null;
    }

    public List<Widget> getWidgetsByType(WidgetType type) {
        List<Widget> result = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            if (valueAt(i).getType() == type) result.add(valueAt(i));
        }
        return result;
    }

    public boolean containsWidgetType(WidgetType type) {
        return getWidgetByType(type) != null;
    }

    /**
     * Points every widget that has a target at this device or group.
     */
    public void forceTargetId(int targetId) {
        for (int i = 0; i < size(); i++) {
            Widget widget = valueAt(i);
            // Widgets that are not a TargetIDWidget have no target and are left unchanged.
            if (widget instanceof TargetIDWidget) {
                ((TargetIDWidget) widget).setTargetId(targetId);
            }
        }
    }

    /**
     * Binds the widgets to the dashboard's data streams by stream id: a one-pin widget takes the
     * stream's pin, and each widget takes the stream's current value when it has one.
     */
    public void apply(WidgetDataStream[] dataStreams) {
        // A null array leaves every widget as it was.
        if (dataStreams == null) return;
        for (int i = 0; i < size(); i++) {
            Widget widget = valueAt(i);
            for (WidgetDataStream stream : dataStreams) {
                if (widget instanceof OnePinWidget) {
                    OnePinWidget one = (OnePinWidget) widget;
                    // Streams with another id are skipped; if several streams share this id, the
                    // last one in the array sets the pin and value.
                    if (one.getDataStreamId() != stream.getId()) continue;
                    one.setPinIndex(stream.getPinIndex());
                    one.setPinType(stream.getPinType());
                    // A null stream value keeps the widget's current value instead of clearing it.
                    if (stream.getValue() != null) one.setValue(stream.getValue());
                } else if (widget instanceof MultiPinWidget) {
                    for (DataStream ds : ((MultiPinWidget) widget).getDataStreams()) {
                        // Multi-pin widgets take only the value here; the pins of their streams
                        // are not changed.
                        if (ds.getId() == stream.getId() && stream.getValue() != null) ds.setValue(stream.getValue());
                    }
                }
            }
        }
    }

    public boolean hasWidgetsOnTab(int tabId) {
        for (int i = 0; i < size(); i++) {
            if (valueAt(i).getTabId() == tabId) return true;
        }
        return false;
    }

    private static boolean isOnTarget(Widget widget, int targetId) {
        // Widgets that have no target never match, so both find methods skip them.
        return widget instanceof TargetIDWidget && ((TargetIDWidget) widget).getTargetId() == targetId;
    }

    /**
     * Widgets on this target bound to the pin (one-pin widgets by their pin, multi-pin widgets by
     * any of their streams).
     */
    public Widget[] findWidgetsByPinAndTargetId(int targetId, PinType pinType, int pin) {
        List<Widget> result = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            Widget widget = valueAt(i);
            if (!isOnTarget(widget, targetId)) continue;
            if (widget instanceof OnePinWidget) {
                OnePinWidget one = (OnePinWidget) widget;
                if (one.getPinType() == pinType && one.getPinIndex() == pin) result.add(widget);
            } else if (widget instanceof MultiPinWidget) {
                for (DataStream ds : ((MultiPinWidget) widget).getDataStreams()) {
                    if (ds.getPinType() == pinType && ds.getPinIndex() == pin) {
                        result.add(widget);
                        // The break adds a multi-pin widget once, even when several of its streams
                        // use this pin.
                        break;
                    }
                }
            }
        }
        // With no match this is an empty array, never null.
        return result.toArray(new Widget[0]);
    }

    /**
     * Widgets on this target that show the data stream.
     */
    public Widget[] findWidgetsByTargetIdAndDataStreamId(int targetId, int dataStreamId) {
        List<Widget> result = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            Widget widget = valueAt(i);
            if (!isOnTarget(widget, targetId)) continue;
            if (widget instanceof OnePinWidget) {
                if (((OnePinWidget) widget).getDataStreamId() == dataStreamId) result.add(widget);
            } else if (widget instanceof MultiPinWidget) {
                for (DataStream ds : ((MultiPinWidget) widget).getDataStreams()) {
                    if (ds.getId() == dataStreamId) {
                        result.add(widget);
                        // Stops at the first matching stream, so each widget appears at most once.
                        break;
                    }
                }
            }
        }
        return result.toArray(new Widget[0]);
    }
}
