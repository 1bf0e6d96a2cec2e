/*
 * Streams a WidgetList as a JSON array of widget objects. Each widget is handed to a Gson built by
 * ModelGson.createGsonWithWidgetListAdapter, which is given this adapter. JSON null maps to null
 * in both directions.
 */
package app.gson;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.widget.Widget;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import com.google.gson.stream.JsonReader;

public class WidgetListTypeAdapter extends TypeAdapter<WidgetList> {

    private final Gson widgetAdapter;

    public WidgetListTypeAdapter() {
        // The delegate Gson is created in the constructor and receives this adapter as it is being
        // built.
        this.widgetAdapter = ModelGson.createGsonWithWidgetListAdapter(this);
    }

    @Override
    public void write(JsonWriter out, WidgetList value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int size = value.size();
        for (int i = 0; i < size; i++) {
            // Each widget is converted to a JsonElement tree, which is then passed with the stream
            // to ModelGson.writeJsonElement.
            JsonElement element = widgetAdapter.toJsonTree(value.valueAt(i));
            ModelGson.writeJsonElement(out, element);
        }
        out.endArray();
    }

    @Override
    public WidgetList read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        WidgetList widgets;
        widgets = new WidgetList();

        in.beginArray();
        // Peeking before each read lets an empty array [] produce an empty WidgetList. Each
        // fromJson call consumes exactly one widget value.
        JsonToken token = in.peek();
        while (token != JsonToken.END_ARRAY) {
            Widget widget = (Widget) widgetAdapter.fromJson(in, Widget.class);
            widgets.add(widget);
            token = in.peek();
        }
        in.endArray();

        return widgets;
    }

}
