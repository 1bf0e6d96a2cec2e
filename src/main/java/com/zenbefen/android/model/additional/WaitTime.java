/*
 * Holds a time of day as separate hour, minute and second fields and turns it into display text or
 * a millisecond count from midnight. The setters do no range checks, so format and getTime rely on
 * callers keeping hour in 0–23 and minute and second in 0–59. The Parcelable methods write and
 * read the three ints in the same order.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.LocalDateTime;
import java.time.temporal.ChronoField;

import java.util.Locale;

public class WaitTime implements Parcelable {

    private int hour;
    private int minute;
    private int second;

    public WaitTime() {
    }

    public WaitTime(WaitTime other) {
        this.hour = other.hour;
        this.minute = other.minute;
        this.second = other.second;
    }

    public WaitTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * The 24-hour form is zero-padded HH:MM:SS, so 9:05:07 gives "09:05:07". The 12-hour form
     * shows only the hour and AM or PM when minute is 0, so 0:00:30 gives "12 AM" and 12:00:00
     * gives "12 PM". Otherwise it gives H:MM:SS AM/PM with an unpadded hour, so 13:05:09 gives
     * "1:05:09 PM".
     */
    public String format(boolean use24HourTime) {
        if (use24HourTime) {
            StringBuilder timeStr = new StringBuilder();
            if (hour < 10) {
                timeStr.append('0');
            }
            timeStr.append(hour);
            timeStr.append(':');
            if (minute < 10) {
                timeStr.append('0');
            }
            timeStr.append(minute);
            timeStr.append(':');
            if (second < 10) {
                timeStr.append('0');
            }
            timeStr.append(second);
            return timeStr.toString();
        } else {
            if (minute == 0) {
                if (hour >= 12) {
                    // Hours 12 to 23 become 12, 1 … 11, and only 12 itself stays unchanged.
                    return String.format(Locale.ENGLISH, "%d PM", hour == 12 ? hour : hour - 12);
                } else {
                    return String.format(Locale.ENGLISH, "%d AM", hour == 0 ? 12 : hour);
                }
            } else {
                //12 hours time
                StringBuilder timeStr = new StringBuilder();
                // Midnight and noon both print as 12, because the 12-hour clock has no 0.
                if (hour == 0 || hour == 12) {
                    timeStr.append(12);
                } else {
                    timeStr.append(hour > 12 ? hour - 12 : hour);
                }
                timeStr.append(':');
                if (minute < 10) {
                    timeStr.append('0');
                }
                timeStr.append(minute);
                timeStr.append(':');
                if (second < 10) {
                    timeStr.append('0');
                }
                timeStr.append(second);
                if (hour >= 12) {
                    timeStr.append(" PM");
                } else {
                    timeStr.append(" AM");
                }
                return timeStr.toString();
            }
        }
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    /**
     * Today's date is only a carrier, and the result is milliseconds since midnight, so 01:02:03
     * gives 3,723,000. The withHour, withMinute and withSecond calls throw DateTimeException when
     * a field is out of range.
     */
    public long getTime() {
        LocalDateTime dateTime = LocalDateTime.now()
                .withHour(hour)
                .withMinute(minute)
                .withSecond(second)
                .withNano(0);
        return dateTime.get(ChronoField.MILLI_OF_DAY);
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.second);
    }

    private WaitTime(Parcel in) {
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.second = in.readInt();
    }

    public static final Creator<WaitTime> CREATOR = new Creator<WaitTime>() {
        @Override
        public WaitTime createFromParcel(Parcel source) {
            return new WaitTime(source);
        }

        @Override
        public WaitTime[] newArray(int size) {
            return new WaitTime[size];
        }
    };
}
