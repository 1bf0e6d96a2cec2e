package com.zenbefen.android.model.widget.interfaces.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A map point: its index, position and label.
 */
public class Point {

    public int id;
    public double lat;
    public double lon;
    public String label;

    /** Data attached to the point's marker: its index. */
    public JsonElement getData() {
        return new JsonPrimitive(id);
    }
}
