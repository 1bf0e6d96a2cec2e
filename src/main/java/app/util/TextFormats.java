/*
 * Formats values for display: IPv4 addresses, subnet masks, phone numbers, durations, time-zone
 * labels and decimal numbers. The decimal factories all start from English symbols with grouping
 * off and HALF_UP rounding, so output uses '.' and no thousands separators whatever the device
 * locale. getZoneLabel resolves an id to a ZoneId and passes it to getZoneDisplayName, which
 * builds on getZoneName.
 */
package app.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;

import app.base.AppStrings;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class TextFormats {

    public static String formatIpAddress(int ipAddress) {
        // The lowest byte is printed first, e.g. 0x0100A8C0 gives 192.168.0.1.
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d", (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }

    public static String getSubnetMask(int prefixLength) {
        switch (prefixLength) {
            case 8: return "255.0.0.0";
            case 16: return "255.255.0.0";
            // Any prefix other than 8 or 16 yields the /24 mask, e.g. 20 gives 255.255.255.0.
            default: return "255.255.255.0";
        }
    }

    public static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        String formatted = PhoneNumberUtils.formatNumber(phoneNumber);
        // Separate the first group with a space when the formatter used none
        if (!formatted.contains(" ")) {
            // For example, 555-123-4567 becomes 555 123-4567, since only the first hyphen changes.
            formatted = formatted.replaceFirst("-", " ");
        }
        return formatted;
    }

    public static String formatDuration(Context context, int millis) {
        // Only the largest fitting unit is shown and the rest is truncated. For example, 5400000
        // ms gives 1 hour and 90000 ms gives 1 minute, while negative values take the milliseconds
        // branch.
        if (millis == 0) {
            return context.getString(AppStrings.duration_zero);
        } else if (millis >= 60 * 60 * 1000) {
            int hours = millis / (60 * 60 * 1000);
            return context.getString(AppStrings.duration_hours, hours);
        } else if (millis >= 60 * 1000) {
            int minutes = millis / (60 * 1000);
            return context.getString(AppStrings.duration_minutes, minutes);
        } else if (millis >= 1000) {
            int seconds = millis / 1000;
            return context.getString(AppStrings.duration_seconds, seconds);
        } else {
            return context.getString(AppStrings.duration_millis, millis);
        }
    }

    public static String getTimeZoneLabel(String timeZoneId) {
        return getZoneLabel(timeZoneId, true);
    }

    public static String getZoneLabel(String timeZoneId, boolean displayOffset) {
        ZoneId zoneId;
        if (timeZoneId == null) {
            zoneId = ZoneId.systemDefault();
        } else {
            try {
                zoneId = ZoneId.of(timeZoneId);
            } catch (DateTimeException e) {
                // ZoneId.of throws DateTimeException for malformed or unknown ids, and that
                // becomes this fixed label. A null id falls back to the system zone instead.
                return "Unknown TimeZone";
            }
        }
        return getZoneDisplayName(zoneId, displayOffset);
    }

    public static String getZoneDisplayName(ZoneId zoneId, boolean displayOffset) {
        String label = getZoneName(zoneId);

        if (displayOffset) {
            // The standard offset at the current instant is used, so daylight saving time never
            // shows in the label.
            long offsetSeconds = zoneId.getRules().getStandardOffset(Instant.now()).getTotalSeconds();
            // Integer division truncates toward zero, so both parts share the offset's sign. For
            // example, -34200 s gives hours -9 and minutes -30, and 19800 s gives 5 and 30, read
            // as GMT+05:30.
            long hours = offsetSeconds / 60 / 60;
            long minutes = offsetSeconds / 60 % 60;
            String offset = String.format(Locale.ENGLISH, "%02d:%02d", Math.abs(hours), Math.abs(minutes));
            // The sign is written once, before the hours, so -9:30 reads GMT-09:30.
            if (hours >= 0 && minutes >= 0) {
                label = String.format(Locale.ENGLISH, "(GMT+%s) %s", offset, label);
            } else {
                label = String.format(Locale.ENGLISH, "(GMT-%s) %s", offset, label);
            }
        }

        return label;
    }

    public static DecimalFormat newDecimalFormat() {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(createEnglishSymbols());
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        return decimalFormat;
    }

    public static DecimalFormat newDecimalFormatWithDigits(int digits) {
        DecimalFormat decimalFormat = newDecimalFormat();
        applyDigits(decimalFormat, digits);
        return decimalFormat;
    }

    public static DecimalFormat newDecimalFormatWithPattern(String pattern) {
        DecimalFormatSymbols symbols = createEnglishSymbols();
        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        return decimalFormat;
    }

    private static DecimalFormatSymbols createEnglishSymbols() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        symbols.setMinusSign('-');
        return symbols;
    }


    /**
     * One instance is shared by every caller of getDefaultDecimalFormat, so changing its settings
     * changes them for all of them.
     */
    private static final DecimalFormat defaultDecimalFormat = newDefaultFormat();
    private static final DecimalFormat integerFormat = newIntegerFormat();

    public static DecimalFormat getDefaultDecimalFormat() {
        return defaultDecimalFormat;
    }

    public static DecimalFormat newDefaultFormat() {
        // Allows up to two fraction digits and drops trailing zeros, e.g. 1.50 gives 1.5 and 3.0
        // gives 3.
        return newDecimalFormatWithPattern("0.##");
    }

    public static DecimalFormat newIntegerFormat() {
        DecimalFormat df = newDecimalFormatWithPattern("0");
        // With HALF_UP rounding, 2.5 formats as 3.
        df.setMaximumFractionDigits(0);
        return df;
    }

    public static String getZoneName(ZoneId zoneId) {
        String tz = zoneId.getId();
        // For example, America/New_York becomes America / New York.
        return tz.replace('_', ' ').replace("/", " / ");
    }

    public static boolean isWholeNumber(float value) {
        // True when the value equals its int truncation, e.g. 3.0f is whole and 3.5f is not.
        return Float.compare(value, (int) value) == 0;
    }

    public static void applyDigits(DecimalFormat decimalFormat, int digits) {
        // -1 allows from 0 to 5 fraction digits, 0 to 5 fixes the count exactly, and any other
        // value leaves the format unchanged.
        if (digits == -1) {
            decimalFormat.setMinimumFractionDigits(0);
            decimalFormat.setMaximumFractionDigits(5);
        } else if (digits >= 0 && digits <= 5) {
            decimalFormat.setMinimumFractionDigits(digits);
            decimalFormat.setMaximumFractionDigits(digits);
        }
    }
}
