package app.gson;

import com.zenbefen.android.model.automation.DataStreamForAutomationArray;
import com.zenbefen.android.model.automation.LookupInfoArray;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import hd.Gson;
import hd.GsonBuilder;
import hd.TypeAdapter;

import nd.JsonReader;

import app.util.NumberParser;

/**
 * Reads and writes a JSON object whose member names are integer ids, for example {"5":{...}}.
 */
public class LookupInfoArrayAdapter extends TypeAdapter<LookupInfoArray> {

    /**
     * This private converter knows only the data stream array adapter. ModelGson's resolvers and
     * other adapters do not apply to these values.
     */
    private final Gson gson = new GsonBuilder()
            .d(DataStreamForAutomationArray.class, new DataStreamArrayTypeAdapter()).c();

    @Override
    public LookupInfoArray read(JsonReader reader) {
        if (reader.X() == JsonToken.NULL) {
            reader.O();
            return null;
        }
        final LookupInfoArray
        lookupInfoArray = new LookupInfoArray();

        reader.b();
        while (reader.o()) {
            String id = reader.L();
            LookupInfoDTO lookupInfoArray1 = (LookupInfoDTO) gson.fromJson(reader, LookupInfoDTO.class);
            // Ids go through NumberParser with -1 as the default. Unlike the sparse array
            // adapters, no entry is skipped here.
            lookupInfoArray.put(NumberParser.parseInt(id, -1),lookupInfoArray1);
        }
        reader.k();

        return lookupInfoArray;
    }

    @Override
    public void write(JsonWriter writer, LookupInfoArray value) {
        if (value == null) {
            writer.z();
            return;
        }

        writer.d();
        int length = value.size();
        for (int i = 0; i < length; i++) {
            // Each value is rendered to JSON text through toString and written under its key as a
            // string.
            JsonElement element = gson.B(value.valueAt(i));
            writer.t(String.valueOf(value.keyAt(i))).r(element.toString());
        }
        writer.k();
    }
}
