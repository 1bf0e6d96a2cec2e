/*
 * Encodes TimeOfDay as a JSON array [hour, minute] and reads it back from the first two elements.
 * Input that is not an array, or an array with fewer than two elements, produces a default
 * TimeOfDay. Elements after the second are ignored.
 */
package app.gson;

import com.zenbefen.android.model.additional.TimeOfDay;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class TimeOfDayTypeAdapter implements JsonSerializer<TimeOfDay>, JsonDeserializer<TimeOfDay> {

    @Override
    public TimeOfDay deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonArray()) {
            JsonArray jArray = json.getAsJsonArray();
            if (jArray.size() >= 2) {
                // Example: [7, 30] gives hour 7 and minute 30. No range check is done here, so
                // [25, 90] reaches the constructor as is.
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
    public JsonElement serialize(TimeOfDay src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(src.getHour());
        jsonArray.add(src.getMinute());
        return jsonArray;
    }

}
