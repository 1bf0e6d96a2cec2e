package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;

/**
 * A time of day picked in the device's zone, or one of the special values: never, sunset,
 * sunrise. A widget stores it as seconds of the day in its own time zone (negative for the
 * special values).
 */
public class Time implements Parcelable {

    public static final int NEVER = -1;
    public static final int SUNSET = -2;
    public static final int SUNRISE = -3;

    private int hour = NEVER;
    private int min;
    private int sec;

    public Time() {
    }

    /**
     * Reads seconds of the day in the time zone tzId into the device's zone.
     */
    public static Time createTimeFromTZ(int seconds, String tzId) {
        Time time = new Time();
        if (seconds < 0) {
            time.hour = seconds;
            return time;
        }
        ZonedDateTime inTz = ZonedDateTime.of(LocalDate.now(), LocalTime.ofSecondOfDay(seconds % 86400), ZoneId.of(tzId));
        LocalTime local = inTz.withZoneSameInstant(ZoneId.systemDefault()).toLocalTime();
        time.hour = local.getHour();
        time.min = local.getMinute();
        time.sec = local.getSecond();
        return time;
    }

    /**
     * Seconds of the day in the time zone tzId, or the special value.
     */
    public int toSecondsInTZ(String tzId) {
        if (hour < 0) return hour;
        ZonedDateTime local = ZonedDateTime.of(LocalDate.now(), LocalTime.of(hour, min, sec), ZoneId.systemDefault());
        return local.withZoneSameInstant(ZoneId.of(tzId)).toLocalTime().toSecondOfDay();
    }

    public String toSecondsInTZasString(String tzId) {
        return String.valueOf(toSecondsInTZ(tzId));
    }

    /**
     * "18:05" or "6:05 PM", with ":07" seconds when asked; empty for never and the sun values.
     */
    public String toString(boolean use24Hour, boolean withSeconds) {
        if (hour < 0) return "";
        int h = use24Hour ? hour : (hour % 12 == 0 ? 12 : hour % 12);
        String text = String.format(Locale.ENGLISH, use24Hour ? "%02d:%02d" : "%d:%02d", h, min);
        if (withSeconds) text += String.format(Locale.ENGLISH, ":%02d", sec);
        return use24Hour ? text : text + (hour < 12 ? " AM" : " PM");
    }

    public boolean isNever() {
        return hour == NEVER;
    }

    public boolean isSunset() {
        return hour == SUNSET;
    }

    public boolean isSunrise() {
        return hour == SUNRISE;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelled as its JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Time.class);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };
}
