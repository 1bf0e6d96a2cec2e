package app.gson;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.widget.Widget;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import hd.e_2;
import hd.n_2;

import java.io.IOException;

/**
 * Writes a WidgetList as a JSON array of widgets in index order and reads it back in the same
 * order.
 */
public class WidgetListTypeAdapter extends n_2<WidgetList> {

    private final e_2 widgetAdapter;

    public WidgetListTypeAdapter() {
        // The widget adapter is built with this instance passed in.
        this.widgetAdapter = ModelGson.createGsonWithWidgetListAdapter(this);
    }

    @Override
    public void write(JsonWriter out, WidgetList value) throws IOException {
        if (value == null) {
            out.z();
            return;
        }

        out.c();
        int size = value.size();
        for (int i = 0; i < size; i++) {
            JsonElement element = widgetAdapter.B(value.valueAt(i));
            ModelGson.writeJsonElement(out, element);
        }
        out.h();
    }

    @Override
    public WidgetList read(nd.a_2 in) throws IOException {
        // A JSON null becomes a null list, not an empty one.
        if (in.X() == JsonToken.NULL) {
            in.O();
            return null;
        }

        WidgetList widgets;
        widgets = new WidgetList();

        in.a();
        JsonToken token = in.X();
        // Reads widgets until the next token is END_ARRAY, so an empty array gives an empty list.
        while (token != JsonToken.END_ARRAY) {
            Widget widget = (Widget) widgetAdapter.n(in, Widget.class);
            widgets.add(widget);
            token = in.X();
        }
        in.h();

        return widgets;
    }

}
