package app.gson;

import android.util.SparseArray;

import app.util.NumberParser;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import hd.Gson;
import hd.TypeAdapter;

import nd.JsonReader;

/**
 * Maps a SparseArray to an array of single-member objects keyed by the integer id, for example
 * [{"3":{...}},{"7":{...}}].
 */
public class SparseArrayClassAdapter<T> extends TypeAdapter<SparseArray<T>> {

    private final Class<T> valueClass;
    private final Gson gson;

    public SparseArrayClassAdapter(Class<T> clazz) {
        // Uses a default Gson, so none of ModelGson's resolvers or adapters apply to values.
        this(new Gson(), clazz);
    }

    public SparseArrayClassAdapter(Gson gson, Class<T> clazz) {
        this.gson = gson;
        this.valueClass = clazz;
    }

    @Override
    public SparseArray<T> read(JsonReader reader) {
        JsonToken next = reader.X();

        if (next == JsonToken.NULL) {
            reader.O();
            return null;
        } else if (next == JsonToken.BEGIN_ARRAY) {
            SparseArray<T> sparseArray = new SparseArray<>();

            reader.a();
            next = reader.X();
            // Reading stops at the first element that is not an object. Each object is taken as
            // exactly one id/value pair.
            while (next == JsonToken.BEGIN_OBJECT) {
                reader.b();

                String id = reader.L();
                T data = (T) gson.fromJson(reader, valueClass);

                // An id that gives -1 is skipped after its value has been read, so the stream
                // stays aligned. For a repeated id, the later entry replaces the earlier one.
                int dataId = NumberParser.parseInt(id, -1);
                if (dataId != -1) {
                    sparseArray.put(dataId, data);
                }

                reader.k();

                next = reader.X();
            }
            reader.h();
            return sparseArray;
        }
        // Any top-level token other than null or an array gives null.
        return null;
    }

    @Override
    public void write(JsonWriter writer, SparseArray<T> value) {
        if (value == null) {
            writer.z();
            return;
        }

        // SparseArray keeps its keys sorted, so entries are written in ascending id order.
        writer.c();
        int length = value.size();
        for (int i = 0; i < length; i++) {
            writer.d()
                    .t(String.valueOf(value.keyAt(i)))
                    .r(gson.v(value.valueAt(i)))
                    .k();
        }
        writer.h();
    }
}
