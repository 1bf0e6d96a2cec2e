/*
 * Streams a DataStreamForAutomationArray as a JSON object. Each property name is an integer key
 * written as text, and each value is a DataStreamForAutomationDTO. Every DTO is handled by a plain
 * Gson instance with no custom adapters registered, so it uses Gson's default field mapping. JSON
 * null maps to a null array in both directions.
 */
package app.gson;

import com.zenbefen.android.model.automation.DataStreamForAutomationArray;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.util.NumberParser;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import com.google.gson.stream.JsonReader;

public class DataStreamArrayTypeAdapter extends TypeAdapter<DataStreamForAutomationArray> {

    private final Gson gsonAdapter = new Gson();

    public DataStreamArrayTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, DataStreamForAutomationArray value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        int length = value.size();
        for (int i = 0; i < length; i++) {
            // keyAt and valueAt index by position, so entries are written in the array's own
            // order. Key 5, for example, becomes the property "5".
            int key = value.keyAt(i);
            out.name(String.valueOf(key));
            gsonAdapter.toJson(value.valueAt(i), DataStreamForAutomationDTO.class, out);
        }
        out.endObject();
    }

    @Override
    public DataStreamForAutomationArray read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        DataStreamForAutomationArray sparseArray = new DataStreamForAutomationArray();
        in.beginObject();
        String key;
        DataStreamForAutomationDTO value;
        while (in.hasNext()) {
            key = in.nextName();
            value = (DataStreamForAutomationDTO) gsonAdapter.fromJson(in, DataStreamForAutomationDTO.class);
            // Property names are turned back into int keys by NumberParser.parseInt, with -1
            // passed as the default, so "12" returns to key 12.
            sparseArray.put(NumberParser.parseInt(key, -1), value);
        }
        in.endObject();

        return sparseArray;
    }

}
