package app.gson;

import com.zenbefen.android.model.additional.TimeOfDay;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import hd.h_2;
import hd.i_2;
import hd.l_2;
import hd.m;

import java.lang.reflect.Type;

/**
 * Reads and writes a TimeOfDay as a two-element array [hour, minute], for example [7, 30].
 */
final class TimeOfDayTypeAdapter implements m<TimeOfDay>, i_2<TimeOfDay> {

    @Override
    public TimeOfDay b(JsonElement json, Type typeOfT, h_2 context) {
        if (json.isJsonArray()) {
            JsonArray jArray = json.getAsJsonArray();
            // Extra elements are ignored. A shorter array or a non-array gives a default
            // TimeOfDay.
            if (jArray.size() >= 2) {
                int hour = jArray.get(0).getAsInt();
                int minute = jArray.get(1).getAsInt();
                return new TimeOfDay(hour, minute);
            } else {
                return new TimeOfDay();
            }
        } else {
            return new TimeOfDay();
        }
    }

    @Override
    public JsonElement a(TimeOfDay src, Type typeOfSrc, l_2 context) {
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(src.getHour());
        jsonArray.add(src.getMinute());
        return jsonArray;
    }

}
