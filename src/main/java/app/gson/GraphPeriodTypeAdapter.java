/*
 * Writes a GraphPeriod as its tag string and reads it back by scanning GraphPeriod.values() for an
 * equal tag. Unknown tags and input that is not a primitive both fall back to GraphPeriod.DAY
 * rather than failing.
 */
package app.gson;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class GraphPeriodTypeAdapter implements JsonSerializer<GraphPeriod>, JsonDeserializer<GraphPeriod> {

    @Override
    public GraphPeriod deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        GraphPeriod graphPeriod = GraphPeriod.DAY;
        if (json.isJsonPrimitive()) {
            String tag = json.getAsString();
            GraphPeriod[] graphPeriods = GraphPeriod.values();
            for (GraphPeriod period : graphPeriods) {
                // The comparison is exact and case-sensitive, and the first constant whose tag
                // matches is returned.
                if (tag.equals(period.tag)) {
                    return period;
                }
            }
        }

        return graphPeriod;
    }

    @Override
    public JsonElement serialize(GraphPeriod src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.tag);
    }

}
