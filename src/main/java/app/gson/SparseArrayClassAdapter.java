/*
 * Reads and writes an Android SparseArray of a given value class as a JSON array of one-property
 * objects, each property name being the integer key, as in [{"3":{...}},{"8":{...}}]. Values are
 * converted by the supplied Gson or, with the one-argument constructor, by a plain new Gson that
 * has none of the model's adapters or type selectors.
 */
package app.gson;

import android.util.SparseArray;

import app.util.NumberParser;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import java.io.IOException;

public class SparseArrayClassAdapter<T> extends TypeAdapter<SparseArray<T>> {

    private final Class<T> valueClass;
    /**
     * Used only for the values; pass a converter from ModelGson when the values are polymorphic or
     * need custom adapters.
     */
    private final Gson gson;

    public SparseArrayClassAdapter(Class<T> clazz) {
        this(new Gson(), clazz);
    }

    public SparseArrayClassAdapter(Gson gson, Class<T> clazz) {
        this.gson = gson;
        this.valueClass = clazz;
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
            // The loop ends at the first token that is not an object start, normally the array's
            // end. Each element must hold exactly one property, because only one name is read
            // before endObject.
            while (next == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();

                String id = reader.nextName();
                T data = (T) gson.fromJson(reader, valueClass);

                // The value was already read, so the reader stays in step even when an entry whose
                // key parses to -1 (the fallback passed in) is left out.
                int dataId = NumberParser.parseInt(id, -1);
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
            // Each entry becomes its own object with the Gson text inserted raw, so key 3 with
            // value v becomes [{"3":v}], the same shape read accepts.
            writer.beginObject()
                    .name(String.valueOf(value.keyAt(i)))
                    .jsonValue(gson.toJson(value.valueAt(i)))
                    .endObject();
        }
        writer.endArray();
    }
}
