/*
 * Serializes an Android SparseIntArray as an array of single-property objects that map the decimal
 * key to an int value, and parses that same shape back. For example, keys 2 and 5 holding 10 and 0
 * give [{"2":10},{"5":0}].
 */
package app.gson;

import android.util.SparseIntArray;

import app.util.NumberParser;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import java.io.IOException;

public class SparseIntArrayAdapter extends TypeAdapter<SparseIntArray> {

    @Override
    public SparseIntArray read(JsonReader reader) throws IOException {
        JsonToken next = reader.peek();

        if (next == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else if (next == JsonToken.BEGIN_ARRAY) {
            SparseIntArray sparseIntArray = new SparseIntArray();

            reader.beginArray();
            next = reader.peek();
            while (next == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();

                String id = reader.nextName();
                // nextInt accepts a number, or a numeric string, that fits an int exactly; a
                // fractional or out-of-range value throws NumberFormatException.
                int data = reader.nextInt();

                int dataId = NumberParser.parseInt(id, -1);
                // Entries whose key parses to -1, the fallback passed in, are left out after their
                // value has been consumed.
                if (dataId != -1) {
                    sparseIntArray.put(dataId, data);
                }

                reader.endObject();

                next = reader.peek();
            }
            reader.endArray();
            return sparseIntArray;
        }
        return null;
    }

    @Override
    public void write(JsonWriter writer, SparseIntArray value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        writer.beginArray();
        int length = value.size();
        for (int i = 0; i < length; i++) {
            // The int values are written directly, without a Gson converter, and the keys become
            // decimal property names.
            writer.beginObject().name(String.valueOf(value.keyAt(i))).value(value.valueAt(i)).endObject();
        }
        writer.endArray();
    }

}
