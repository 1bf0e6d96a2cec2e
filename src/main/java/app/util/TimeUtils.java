/*
 * Converts epoch milliseconds to zoned times, and zoned times to local wall-clock times. The UTC
 * step is only an intermediate, because withZoneSameInstant keeps the instant: 0 ms in a UTC+2
 * default zone reads 02:00. toLocalDateTime drops the zone only after shifting to the system
 * default.
 */
package app.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class TimeUtils {

    public static ZonedDateTime toLocalZone(long dateTime) {
        Instant dateTimeInstant = Instant.ofEpochMilli(dateTime);
        ZonedDateTime dateTimeInGreenwich = ZonedDateTime.ofInstant(dateTimeInstant, ZoneId.of("UTC"));
        return dateTimeInGreenwich.withZoneSameInstant(ZoneId.systemDefault());
    }

    public static ZonedDateTime toZone(long dateTime, ZoneId zone) {
        Instant dateTimeInstant = Instant.ofEpochMilli(dateTime);
        ZonedDateTime dateTimeInZone = ZonedDateTime.ofInstant(dateTimeInstant, ZoneId.of("UTC"));
        return dateTimeInZone.withZoneSameInstant(zone);
    }

    public static LocalDateTime toLocalDateTime(ZonedDateTime dateTimeInZone) {
        ZonedDateTime dateTimeInLocalZone = dateTimeInZone.withZoneSameInstant(ZoneId.systemDefault());
        return dateTimeInLocalZone.toLocalDateTime();
    }
}
