package app.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import hd.h_2;
import hd.i_2;
import hd.j_2;
import hd.l_2;
import hd.m;

import j$.time.ZoneId;
import j$.time.ZonedDateTime;
import j$.time.temporal.ChronoField;

import java.lang.reflect.Type;

/**
 * Dates are epoch milliseconds in JSON, and 0 reads as null.
 */
final class ZonedDateTimeTypeAdapter implements m<ZonedDateTime>, i_2<ZonedDateTime> {

    @Override
    public ZonedDateTime b(JsonElement json, Type typeOfT, h_2 context) {
        if (json.getAsLong() == 0) {
            return null;
        }
        // The division drops sub-second precision: 1500 ms reads as second 1 and is written back
        // as 1000.
        return ZonedDateTime.now(ZoneId.of("UTC")).d(ChronoField.INSTANT_SECONDS, json.getAsLong() / 1000L);
    }

    @Override
    public JsonElement a(ZonedDateTime src, Type typeOfSrc, l_2 context) {
        return src == null ? j_2.a : new JsonPrimitive(src.getLong(ChronoField.INSTANT_SECONDS) * 1000);
    }

}
