/*
 * Reads and writes a LookupInfoArray as one JSON object whose property names are integer keys and
 * whose values are LookupInfoDTO objects. Entry values go through a private Gson that registers
 * only the DataStreamForAutomationArray adapter, so the other adapters and type selectors set up
 * in ModelGson do not apply inside entries.
 */
package app.gson;

import com.zenbefen.android.model.automation.DataStreamForAutomationArray;
import com.zenbefen.android.model.automation.LookupInfoArray;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;

import app.util.NumberParser;
import java.io.IOException;

public class LookupInfoArrayAdapter extends TypeAdapter<LookupInfoArray> {

    /**
     * Separate converter for entry values; registering DataStreamArrayTypeAdapter here lets
     * DataStreamForAutomationArray fields inside each LookupInfoDTO be handled.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DataStreamForAutomationArray.class, new DataStreamArrayTypeAdapter()).create();

    @Override
    public LookupInfoArray read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        final LookupInfoArray
        lookupInfoArray = new LookupInfoArray();

        reader.beginObject();
        while (reader.hasNext()) {
            String id = reader.nextName();
            LookupInfoDTO lookupInfo = gson.fromJson(reader, LookupInfoDTO.class);
            // The key comes from NumberParser.parseInt with -1 as second argument; unlike the
            // sparse-array adapters, no entry is filtered on -1 here.
            lookupInfoArray.put(NumberParser.parseInt(id, -1),lookupInfo);
        }
        reader.endObject();

        return lookupInfoArray;
    }

    @Override
    public void write(JsonWriter writer, LookupInfoArray value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        int length = value.size();
        for (int i = 0; i < length; i++) {
            // Each value becomes a tree and is inserted raw via jsonValue under its key written as
            // a decimal string, so key 7 becomes property "7".
            JsonElement element = gson.toJsonTree(value.valueAt(i));
            writer.name(String.valueOf(value.keyAt(i))).jsonValue(element.toString());
        }
        writer.endObject();
    }
}
