/*
 * Converts LocalDateTime to and from JSON strings. It writes the ISO local form, which has no
 * offset. It reads either that form or a full ISO date-time with an offset or zone, and returns
 * null when neither parses.
 */
package app.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

import java.lang.reflect.Type;

final class LocalDateTimeAdapter
        implements JsonDeserializer<LocalDateTime>, JsonSerializer<LocalDateTime> {

    @Override
    public LocalDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Identity check against the JsonNull singleton, so a JSON null maps to a null field.
        if (json == JsonNull.INSTANCE) {
            return null;
        }
        // A failure of the plain local form is swallowed so that the zoned form can be tried next.
        TemporalAccessor accessor = null;
        try {
            accessor = DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(json.getAsString());
        } catch (Exception e) {
        }
        try {
            if (accessor == null) {
                // ISO_DATE_TIME also accepts a trailing offset or zone id. LocalDateTime.from
                // keeps the date and time fields as written and drops the offset without
                // converting.
                accessor = DateTimeFormatter.ISO_DATE_TIME.parse(json.getAsString());
            }
        } catch (Exception e) {
            // When both formats fail, the result is null rather than an exception.
            return null;
        }
        return LocalDateTime.from(accessor);
    }

    @Override
    public JsonElement serialize(LocalDateTime src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(src));
    }

}
