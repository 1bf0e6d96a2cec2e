/*
 * Mutable hour-and-minute pair that formats itself as 24-hour or 12-hour English text; neither the
 * setters nor the constructor check ranges.
 */
package com.zenbefen.android.model.additional;

import java.io.Serializable;
import java.util.Locale;

/**
 * Hour and minute of a day. JSON: [hour, minute] (app.gson.TimeOfDayTypeAdapter).
 */
public class TimeOfDay implements Serializable {

    private int hour;
    private int minute;

    public TimeOfDay() {
    }

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * "07:05" in 24-hour mode, "7:05 AM" otherwise.
     */
    public String format(boolean use24HourTime) {
        if (use24HourTime) {
            // Both fields are zero-padded to two digits, so hour 7 minute 5 gives "07:05".
            return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
        }
        // Hours 0 and 12 both map to 12, so hour 0 minute 5 gives "12:05 AM" and hour 13 minute 5
        // gives "1:05 PM".
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.ENGLISH, "%d:%02d %s", h, minute, hour < 12 ? "AM" : "PM");
    }
}
