package app.gson;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import hd.h_2;
import hd.i_2;
import hd.l_2;
import hd.m;

import java.lang.reflect.Type;

/**
 * Periods are matched by their tag field, not by their enum name.
 */
final class GraphPeriodTypeAdapter implements m<GraphPeriod>, i_2<GraphPeriod> {

    @Override
    public GraphPeriod b(JsonElement json, Type typeOfT, h_2 context) {
        // An unknown tag or a non-primitive value falls back to DAY instead of failing.
        GraphPeriod graphPeriod = GraphPeriod.DAY;
        if (json.isJsonPrimitive()) {
            String tag = json.getAsString();
            GraphPeriod[] graphPeriods = GraphPeriod.values();
            for (GraphPeriod period : graphPeriods) {
                if (tag.equals(period.tag)) {
                    return period;
                }
            }
        }

        return graphPeriod;
    }

    @Override
    public JsonElement a(GraphPeriod src, Type typeOfSrc, l_2 context) {
        return new JsonPrimitive(src.tag);
    }

}
