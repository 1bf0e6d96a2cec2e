/*
 * Uses the same array-of-single-property-objects format as SparseArrayClassAdapter, but takes the
 * value type as a reflective Type. That allows generic values such as a List of strings given
 * through a TypeToken. The values are always converted with a plain Gson created by the adapter
 * itself.
 */
package app.gson;

import android.util.SparseArray;

import app.util.NumberParser;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.reflect.Type;

import com.google.gson.stream.JsonReader;
import java.io.IOException;

public class SparseArrayTypeAdapter<T> extends TypeAdapter<SparseArray<T>> {

    private final Type valueType;
    /**
     * This converter cannot be swapped, so the values never see ModelGson's selectors or adapters.
     */
    private final Gson gson = new Gson();

    public SparseArrayTypeAdapter(Type type) {
        this.valueType = type;
    }

    @Override
    public SparseArray<T> read(JsonReader reader) throws IOException {
        JsonToken next = reader.peek();

        if (next == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else if (next == JsonToken.BEGIN_ARRAY) {
            SparseArray<T> sparseArray = new SparseArray<>();

            reader.beginArray();
            next = reader.peek();
            while (next == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();

                String id = reader.nextName();
                // The full Type, including its generic arguments, drives the parse; for
                // List<String>, the value ["a","b"] becomes a two-element list.
                T data = (T) gson.fromJson(reader, valueType);

                int dataId = NumberParser.parseInt(id, -1);
                // The value is consumed before the key check, so an entry whose key parses to -1
                // is skipped without desynchronizing the reader.
                if (dataId != -1) {
                    sparseArray.put(dataId, data);
                }

                reader.endObject();

                next = reader.peek();
            }
            reader.endArray();
            return sparseArray;
        }
        return null;
    }

    @Override
    public void write(JsonWriter writer, SparseArray<T> value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        writer.beginArray();
        int length = value.size();
        for (int i = 0; i < length; i++) {
            // Writes one object per entry with the value's JSON inserted raw, so key 4 holding "x"
            // becomes {"4":"x"} inside the array.
            writer.beginObject()
                    .name(String.valueOf(value.keyAt(i)))
                    .jsonValue(gson.toJson(value.valueAt(i)))
                    .endObject();
        }
        writer.endArray();
    }

}
