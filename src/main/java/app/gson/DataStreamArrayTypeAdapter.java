package app.gson;

import com.zenbefen.android.model.automation.DataStreamForAutomationArray;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.util.NumberParser;
import hd.e_2;
import hd.n_2;

import java.io.IOException;

/**
 * Writes a DataStreamForAutomationArray as a JSON object whose property names are the int keys as
 * strings. For example, key 5 becomes "5".
 */
public class DataStreamArrayTypeAdapter extends n_2<DataStreamForAutomationArray> {

    private final e_2 gsonAdapter = new e_2();

    public DataStreamArrayTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, DataStreamForAutomationArray value) throws IOException {
        if (value == null) {
            out.z();
            return;
        }

        out.d();
        int length = value.size();
        for (int i = 0; i < length; i++) {
            int key = value.keyAt(i);
            JsonElement element = gsonAdapter.B(value.valueAt(i));
            out.t(String.valueOf(key)).r(element.toString());
        }
        out.k();
    }

    @Override
    public DataStreamForAutomationArray read(nd.a_2 in) throws IOException {
        if (in.X() == JsonToken.NULL) {
            in.O();
            return null;
        }

        DataStreamForAutomationArray sparseArray = new DataStreamForAutomationArray();
        in.b();
        String key;
        DataStreamForAutomationDTO value;
        while (in.o()) {
            key = in.L();
            value = (DataStreamForAutomationDTO) gsonAdapter.n(in, DataStreamForAutomationDTO.class);
            // Names come back as strings and are converted to int keys by NumberParser.parseInt,
            // with -1 passed as the fallback.
            sparseArray.put(NumberParser.parseInt(key, -1), value);
        }
        in.k();

        return sparseArray;
    }

}
