/*
 * Produces day numbers, day names and readable descriptions of sets of days. getDayOrder and
 * getDayNameIds follow the default locale's first day of week, while getDayName maps one number to
 * its name and returns an empty string outside 1 to 7. describeDays gives a plain summary.
 * formatDays wraps its summary in the days_format string, recognises runs of consecutive days as
 * ranges, and can underline the summarised part; describeDaysStyled always asks for the underline.
 */
package app.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import app.base.AppStrings;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Calendar;

/**
 * Days are numbered from 1 (Monday) to 7 (Sunday).
 */
public final class WeekDays {

    /**
     * Monday-first order regardless of locale; getDayOrder gives the locale-aware order.
     */
    public static final int[] DAY_NUMBERS = new int[] {1, 2, 3, 4, 5, 6, 7};

    public static int[] getDayOrder() {
        boolean isSundayFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;
        // Only a Sunday first day moves Sunday to the front. Any other first day, Saturday
        // included, yields the Monday-first order.
        if (isSundayFirstDayOfWeek) {
            return new int[] {7, 1, 2, 3, 4, 5, 6};
        } else {
            return new int[] {1, 2, 3, 4, 5, 6, 7};
        }
    }

    public static int[] getDayNameIds() {
        boolean isSundayFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;
        // Kept in step with getDayOrder, so index i of both arrays refers to the same day.
        if (isSundayFirstDayOfWeek) {
            return new int[] {AppStrings.sunday, AppStrings.monday, AppStrings.tuesday, AppStrings.wednesday,
                    AppStrings.thursday, AppStrings.friday, AppStrings.saturday};
        } else {
            return new int[] {AppStrings.monday, AppStrings.tuesday, AppStrings.wednesday, AppStrings.thursday,
                    AppStrings.friday, AppStrings.saturday, AppStrings.sunday};
        }
    }

    public static String getDayName(int dayNumber, Context ctx) {
        switch (dayNumber) {
            case 1:
                return ctx.getString(AppStrings.monday);
            case 2:
                return ctx.getString(AppStrings.tuesday);
            case 3:
                return ctx.getString(AppStrings.wednesday);
            case 4:
                return ctx.getString(AppStrings.thursday);
            case 5:
                return ctx.getString(AppStrings.friday);
            case 6:
                return ctx.getString(AppStrings.saturday);
            case 7:
                return ctx.getString(AppStrings.sunday);
            default:
                return "";
        }
    }

    public static String describeDays(final int[] days, final Context ctx) {
        // Null or empty gives no_days. The other summaries use only array length and membership,
        // so the input is taken to have no duplicates: any seven entries give every_day, {6,7}
        // gives weekends, and five entries without 6 or 7 give weekdays.
        if (days == null || days.length == 0) {
            return ctx.getString(AppStrings.no_days);
        } else if (days.length == 7) {
           return ctx.getString(AppStrings.every_day);
        } else if (days.length == 2 && ArrayUtils.contains(days, 6) && ArrayUtils.contains(days, 7)) {
            return ctx.getString(AppStrings.weekends);
        } else if (days.length == 5 && !ArrayUtils.contains(days, 6) && !ArrayUtils.contains(days, 7)) {
            return ctx.getString(AppStrings.weekdays);
        } else {
            StringBuilder daysSb = new StringBuilder();
            // Other sets list the names in the given order, e.g. {1,3} gives the Monday and
            // Wednesday names joined by a comma and a space. Numbers outside 1 to 7 are skipped
            // because getDayName returns an empty name for them.
            for (int i = 0; i < days.length; i++) {
                String dayName = getDayName(days[i], ctx);
                if (dayName.length() != 0) {
                    if (daysSb.length() > 0) {
                        daysSb.append(", ");
                    }
                    daysSb.append(dayName);
                }
            }
            return daysSb.toString();
        }
    }

    public static CharSequence describeDaysStyled(final int[] days, final Context ctx) {
        return formatDays(days, ctx, true);
    }

    public static CharSequence formatDays(final int[] ints, final Context ctx, boolean underscore) {
        if (ints == null || ints.length == 0) {
            // The phrase is lowercased before it is inserted, and the underline is placed by
            // finding that same lowercased text in the result.
            String except = ctx.getString(AppStrings.no_days).toLowerCase();
            String formatted = ctx.getString(AppStrings.no_days_format, except);
            return underscore ? underline(formatted, formatted.indexOf(except), except.length()) : formatted;
        } else if (ints.length == 7) {
            String all = ctx.getString(AppStrings.all_days).toLowerCase();
            String formatted = ctx.getString(AppStrings.days_format, all);
            return underscore ? underline(formatted, formatted.indexOf(all), all.length()) : formatted;
        } else if (ints.length == 2 && ArrayUtils.contains(ints, 6) && ArrayUtils.contains(ints, 7)) {
            String weekend = ctx.getString(AppStrings.weekend_days);
            // Weekend and work-day phrases pass through days_list_format and then days_format, yet
            // only the phrase itself is underlined.
            String formatted = ctx.getString(AppStrings.days_format, ctx.getString(AppStrings.days_list_format, weekend));
            return underscore ? underline(formatted, formatted.indexOf(weekend), weekend.length()) : formatted;
        } else if (ints.length == 5 && !ArrayUtils.contains(ints, 6) && !ArrayUtils.contains(ints, 7)) {
            String weekdays = ctx.getString(AppStrings.work_days);
            String formatted = ctx.getString(AppStrings.days_format, ctx.getString(AppStrings.days_list_format, weekdays));
            return underscore ? underline(formatted, formatted.indexOf(weekdays), weekdays.length()) : formatted;
        } else {
            // Range detection assumes the days are sorted ascending without duplicates. A single
            // day skips it and falls through to the list.
            if (ints.length > 1) {
                boolean startsWithMonday = ints[0] == 1;
                boolean endsWithSunday = ints[ints.length - 1] == 7;
                if (!startsWithMonday || !endsWithSunday) {
                    // Only the endpoints are compared: when the span equals the count minus one,
                    // the days form a run. For example, {2,3,4} gives 4-2 = 2 = 3-1 and reads
                    // Tuesday to Thursday.
                    if (ints[ints.length - 1] - ints[0] == ints.length - 1) {
                        String between = ctx.getString(AppStrings.days_range_format, getDayName(ints[0], ctx),
                                getDayName(ints[ints.length - 1], ctx));
                        String formatted = ctx.getString(AppStrings.days_format, between);
                        return underscore ? underline(formatted, formatted.indexOf(between), between.length()) : formatted;
                    }
                } else if (ints.length == 2) {
                    // {1,7} is read as the wrapping pair Sunday to Monday, so the last day is
                    // named first.
                    String between = ctx.getString(AppStrings.days_range_format, getDayName(ints[ints.length - 1], ctx),
                            getDayName(ints[0], ctx));
                    String formatted = ctx.getString(AppStrings.days_format, between);
                    return underscore ? underline(formatted, formatted.indexOf(between), between.length()) : formatted;
                } else {
                    // A range that wraps around the week, e.g. Saturday to Tuesday
                    int previousDay = ints[0];
                    int nextDay = ints[ints.length - 1];
                    // Both endpoints count as matched from the start. The loops then extend one
                    // run up from Monday and another down from Sunday.
                    int matches = 2;
                    for (int i = 1; i < ints.length - 1; i++) {
                        if (ints[i] - previousDay == 1) {
                            previousDay = ints[i];
                            matches++;
                        } else {
                            break;
                        }
                    }
                    for (int i = ints.length - 2; i >= 1; i--) {
                        if (nextDay - ints[i] == 1) {
                            nextDay = ints[i];
                            matches++;
                        } else {
                            break;
                        }
                    }
                    // When every day belongs to one of the two runs, the set wraps the week. For
                    // example, {1,5,6,7} has no forward step, the backward loop reaches 5, matches
                    // becomes 4, and the range reads Friday to Monday.
                    if (ints.length == matches) {
                        String between = ctx.getString(AppStrings.days_range_format, getDayName(nextDay, ctx), getDayName(previousDay, ctx));
                        String formatted = ctx.getString(AppStrings.days_format, between);
                        return underscore ? underline(formatted, formatted.indexOf(between), between.length()) : formatted;
                    }
                }
            }
            // Reached when no summary or range applies, e.g. {1,3,5}.
            StringBuilder daysSb = new StringBuilder();
            for (int i = 0; i < ints.length; i++) {
                String dayName = getDayName(ints[i], ctx);
                if (dayName.length() != 0) {
                    if (daysSb.length() > 0) {
                        daysSb.append(", ");
                    }
                    daysSb.append(dayName);
                }
            }
            String days = daysSb.toString();
            String value = ctx.getString(AppStrings.days_list_format, days);
            String formatted = ctx.getString(AppStrings.days_format, value);
            CharSequence description = formatted;
            if (underscore) {
                // The underline covers only the joined names inside the wrapping text.
                int index = formatted.indexOf(days);
                description = underline(formatted, index, days.length());
            }
            return description;
        }
    }

    private static CharSequence underline(String text, int start, int length) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // SPAN_INCLUSIVE_INCLUSIVE extends the underline to text later inserted at either edge of
        // the span.
        builder.setSpan(new UnderlineSpan(), start, start + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }
}
