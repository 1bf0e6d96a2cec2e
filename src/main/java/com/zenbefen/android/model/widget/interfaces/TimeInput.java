/*
 * Holds the settings of a time picker widget: a display pattern, chosen weekdays, start and stop
 * times in seconds of the day, a zone id and flags for which parts the picker offers. Values
 * arriving on the pin are parsed by onValueReceived into the start, stop, zone and day fields.
 * copy, equals and the Parcel constructor with writeToParcel each walk the same twelve fields, so
 * a new field must be added to all four in the same order. The 24-hour and seconds getters read
 * the format pattern rather than their stored flags.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import app.util.NumberParser;

import java.time.ZoneId;

/**
 * Start/stop time, weekdays and time zone; times are seconds of the day, -1 for none.
 */
public class TimeInput extends ColorOnePinWidget {

    /**
     * The first pattern in TIME_FORMATS, a 24-hour time without seconds; the static array is ready
     * before any instance field is set.
     */
    private String format = TIME_FORMATS[0];
    /**
     * Empty means no weekday is chosen.
     */
    private int[] days = new int[0];
    private int startAt = -1;
    private int stopAt = -1;
    /**
     * Taken from the device's default zone when the widget is created, not when it is shown.
     */
    private String tzName = ZoneId.systemDefault().getId();
    /**
     * is24HourFormat and isSecondsAllowed are copied, parcelled and compared, but their getters
     * derive the answer from format instead.
     */
    private boolean is24HourFormat = true;
    private boolean isSecondsAllowed;
    private boolean isDayOfWeekAllowed;
    private boolean isStartStopAllowed = true;
    private boolean isSunsetSunriseAllowed;
    private boolean isTimezoneAllowed;
    private TextAlignment textAlignment = TextAlignment.LEFT;

    public TimeInput() {
        super(WidgetType.TIME_INPUT);
    }

    protected TimeInput(Parcel in) {
        super(in);
        this.format = in.readString();
        // createIntArray restores the days array with its length, so an empty array comes back
        // empty.
        this.days = in.createIntArray();
        this.startAt = in.readInt();
        this.stopAt = in.readInt();
        this.tzName = in.readString();
        this.is24HourFormat = in.readByte() != 0;
        this.isSecondsAllowed = in.readByte() != 0;
        this.isDayOfWeekAllowed = in.readByte() != 0;
        this.isStartStopAllowed = in.readByte() != 0;
        this.isSunsetSunriseAllowed = in.readByte() != 0;
        this.isTimezoneAllowed = in.readByte() != 0;
        int tmpTextAlignment = in.readInt();
        // -1 restores a null alignment; other numbers index TextAlignment.values().
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof TimeInput) {
            TimeInput widget = (TimeInput) source;
            this.format = widget.format;
            // The days are cloned so the copy owns its own array; the other fields are primitives
            // or immutable strings and enums.
            this.days = widget.days == null ? null : widget.days.clone();
            this.startAt = widget.startAt;
            this.stopAt = widget.stopAt;
            this.tzName = widget.tzName;
            this.is24HourFormat = widget.is24HourFormat;
            this.isSecondsAllowed = widget.isSecondsAllowed;
            this.isDayOfWeekAllowed = widget.isDayOfWeekAllowed;
            this.isStartStopAllowed = widget.isStartStopAllowed;
            this.isSunsetSunriseAllowed = widget.isSunsetSunriseAllowed;
            this.isTimezoneAllowed = widget.isTimezoneAllowed;
            this.textAlignment = widget.textAlignment;
        }
    }

    /** A value received in the form the time input screen sends (start, stop, zone, days, offset) becomes the times. */
    @Override
    protected void onValueReceived(int pin, String value) {
        // The superclass handles the value first, then this method also reads the time fields out
        // of it.
        super.onValueReceived(pin, value);
        // A value with any part count other than five is left to the superclass only, and the time
        // fields keep their current values.
        String[] parts = HardwareMessage.split(value);
        if (parts.length == 5) {
            // A part that does not parse falls back to the current value, so a bad start or stop
            // time leaves the old one in place.
            startAt = NumberParser.parseInt(parts[0], startAt);
            stopAt = NumberParser.parseInt(parts[1], stopAt);
            // The zone part is stored as given, with no check that it names a valid zone.
            tzName = parts[2];
            // Days are split on commas, empty pieces are dropped and unparsable ones become 0; for
            // example "1,3,," gives [1, 3], "1,x" gives [1, 0] and an empty part gives an empty
            // array.
            days = java.util.Arrays.stream(parts[3].split(",")).filter(d -> !d.isEmpty()).mapToInt(d -> NumberParser.parseInt(d, 0)).toArray();
        }
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int[] getDays() {
        return days;
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    public int getStartAt() {
        return startAt;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public int getStopAt() {
        return stopAt;
    }

    public void setStopAt(int stopAt) {
        this.stopAt = stopAt;
    }

    public String getTzName() {
        return tzName;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }

    public boolean is24HourFormat() {
        // True when the pattern has an H: "HH:mm" and "HH:mm:ss" give true, "hh:mm aa" gives
        // false.
        return format.contains("H");
    }

    public boolean isSecondsAllowed() {
        // True when the pattern has an s: "HH:mm:ss" and "hh:mm:ss aa" give true, the other two
        // patterns false.
        return format.contains("s");
    }

    public boolean isDayOfWeekAllowed() {
        return isDayOfWeekAllowed;
    }

    public void setDayOfWeekAllowed(boolean isDayOfWeekAllowed) {
        this.isDayOfWeekAllowed = isDayOfWeekAllowed;
    }

    public boolean isStartStopAllowed() {
        return isStartStopAllowed;
    }

    public void setStartStopAllowed(boolean isStartStopAllowed) {
        this.isStartStopAllowed = isStartStopAllowed;
    }

    public boolean isSunsetSunriseAllowed() {
        return isSunsetSunriseAllowed;
    }

    public void setSunsetSunriseAllowed(boolean isSunsetSunriseAllowed) {
        this.isSunsetSunriseAllowed = isSunsetSunriseAllowed;
    }

    public boolean isTimezoneAllowed() {
        return isTimezoneAllowed;
    }

    public void setTimezoneAllowed(boolean isTimezoneAllowed) {
        this.isTimezoneAllowed = isTimezoneAllowed;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    /**
     * Index 0 is the default used by new widgets; two patterns are 24-hour and two use 12-hour
     * time with a marker, each with and without seconds.
     */
    public static final String[] TIME_FORMATS = {"HH:mm", "HH:mm:ss", "hh:mm aa", "hh:mm:ss aa"};

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        TimeInput that = (TimeInput) o;
        // Days are compared element by element and in order, so [1, 3] and [3, 1] count as
        // different.
        return java.util.Objects.equals(format, that.format)
                && java.util.Arrays.equals(days, that.days)
                && startAt == that.startAt
                && stopAt == that.stopAt
                && java.util.Objects.equals(tzName, that.tzName)
                && is24HourFormat == that.is24HourFormat
                && isSecondsAllowed == that.isSecondsAllowed
                && isDayOfWeekAllowed == that.isDayOfWeekAllowed
                && isStartStopAllowed == that.isStartStopAllowed
                && isSunsetSunriseAllowed == that.isSunsetSunriseAllowed
                && isTimezoneAllowed == that.isTimezoneAllowed
                && textAlignment == that.textAlignment;
    }

    @Override
    public int hashCode() {
        // Only the superclass fields feed the hash; none of the time settings affect it.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the twelve fields in the order the Parcel constructor reads them: format, days,
        // start, stop, zone, six flag bytes, then the alignment ordinal.
        dest.writeString(this.format);
        dest.writeIntArray(this.days);
        dest.writeInt(this.startAt);
        dest.writeInt(this.stopAt);
        dest.writeString(this.tzName);
        dest.writeByte(this.is24HourFormat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSecondsAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDayOfWeekAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isStartStopAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSunsetSunriseAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTimezoneAllowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
    }

    public static final Parcelable.Creator<TimeInput> CREATOR = new Parcelable.Creator<TimeInput>() {
        @Override
        public TimeInput createFromParcel(Parcel source) {
            return new TimeInput(source);
        }

        @Override
        public TimeInput[] newArray(int size) {
            return new TimeInput[size];
        }
    };
}
