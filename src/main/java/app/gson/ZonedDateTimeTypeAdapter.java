/*
 * Converts ZonedDateTime to and from epoch milliseconds in UTC. A value of 0 reads as null.
 * Reading keeps whole seconds only, and writing emits seconds times 1000, so sub-second parts are
 * lost in both directions. Example: 1500 reads as second 1 and is written back as 1000.
 */
package app.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;

import java.lang.reflect.Type;

final class ZonedDateTimeTypeAdapter implements JsonSerializer<ZonedDateTime>, JsonDeserializer<ZonedDateTime> {

    @Override
    public ZonedDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.getAsLong() == 0) {
            return null;
        }
        // Starting from the current time and then overwriting INSTANT_SECONDS and NANO_OF_SECOND
        // pins the exact instant, while the zone stays UTC.
        return ZonedDateTime.now(ZoneId.of("UTC")).with(ChronoField.INSTANT_SECONDS, json.getAsLong() / 1000L)
                .with(ChronoField.NANO_OF_SECOND, 0);
    }

    @Override
    public JsonElement serialize(ZonedDateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // A null src is written as JSON null.
        return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src.getLong(ChronoField.INSTANT_SECONDS) * 1000);
    }

}
