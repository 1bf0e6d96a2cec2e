/*
 * Defines the selectable chart time ranges. Each constant counts steps of its granularity, so its
 * length in milliseconds is count times granularity.scale: DAY is 24 × 3600000 = 86400000, the
 * same as DAY_MINUTE's 1440 × 60000. Several ranges exist twice at different resolutions, and
 * getCounterpart links those pairs. The instance methods turn a constant into a forced axis label
 * count, a string resource id and date-format patterns, each by a switch with a fallback for
 * unlisted constants.
 */
package com.zenbefen.android.model.enums;

import app.base.AppStrings;

public enum GraphPeriod {
    /**
     * LIVE is a single SECOND step and is the only constant that reaches the "HH:mm:ss" fallback
     * in getTimeFormat.
     */
    LIVE(1, "Live", GraphGranularityType.SECOND, "LIVE"),
    FIFTEEN_MINUTES(15, "15m", GraphGranularityType.MINUTE, "FIFTEEN_MINUTES"),                  // last 15 minute
    THIRTY_MINUTES(30, "30m", GraphGranularityType.MINUTE, "THIRTY_MINUTES"),                // last 30 minute
    ONE_HOUR(60, "1h", GraphGranularityType.MINUTE, "ONE_HOUR"),                      // last hour
    THREE_HOURS(180, "3h", GraphGranularityType.MINUTE, "THREE_HOURS"),                // last 3 hours
    SIX_HOURS(360, "6h", GraphGranularityType.MINUTE, "SIX_HOURS"),                 // last 6 hours
    TWELVE_HOURS(720, "12h", GraphGranularityType.MINUTE, "TWELVE_HOURS"),                // last 12 hours
    DAY(24, "1d", GraphGranularityType.HOURLY, "N_DAY"),                        // last 24 hours
    DAY_MINUTE(1440, "1d", GraphGranularityType.MINUTE, "DAY"),                        // last 24 hours
    TWO_DAYS(48, "2d", GraphGranularityType.HOURLY, "TWO_DAYS"),                      // last 2 days
    THREE_DAYS(72, "3d", GraphGranularityType.HOURLY, "N_THREE_DAYS"),                    // last 3 days
    /**
     * Same count, label and granularity as THREE_DAYS, differing only in tag, yet isHighResolution
     * is true for it alone and neither has a counterpart.
     */
    @Deprecated THREE_DAYS_HOURLY(72, "3d", GraphGranularityType.HOURLY, "THREE_DAYS"),                    // last 3 days
    WEEK(7, "1w", GraphGranularityType.DAILY, "N_WEEK"),
    WEEK_HOURLY(168, "1w", GraphGranularityType.HOURLY, "WEEK"),                        // last week
    TWO_WEEKS(14, "2w", GraphGranularityType.DAILY, "N_TWO_WEEKS"),
    TWO_WEEKS_HOURLY(336, "2w", GraphGranularityType.HOURLY, "TWO_WEEKS"),
    MONTH(30, "1M", GraphGranularityType.DAILY, "N_MONTH"),                              // last month
    MONTH_HOURLY(720, "1M", GraphGranularityType.HOURLY, "MONTH"),                              // last month
    THREE_MONTHS(90, "3M", GraphGranularityType.DAILY, "N_THREE_MONTHS"),              // last 3 months
    THREE_MONTHS_HOURLY(2160, "3M", GraphGranularityType.HOURLY, "THREE_MONTHS"),            // last 3 months
    SIX_MONTHS(180, "6M", GraphGranularityType.DAILY, "SIX_MONTHS"),// last 6 months
    ONE_YEAR(360, "1Y", GraphGranularityType.DAILY, "ONE_YEAR"),
    /**
     * 8640 hours equals ONE_YEAR's 360 days, but its label and tag read "all" and "ALL".
     */
    @Deprecated ONE_YEAR_HOURLY(8640, "all", GraphGranularityType.HOURLY, "ALL");

    /**
     * Number of granularity steps, not of a fixed unit: WEEK's 7 means days while WEEK_HOURLY's
     * 168 means hours.
     */
    public final int count;
    public final GraphGranularityType granularity;
    /**
     * Not unique: each twin pair shares one label such as "1d".
     */
    public final String label;
    /**
     * Unique among the constants but not always equal to name(): DAY carries "N_DAY" while
     * DAY_MINUTE carries "DAY".
     */
    public final String tag;

    GraphPeriod(int count, String label, GraphGranularityType granularity, String tag) {
        this.count = count;
        this.granularity = granularity;
        this.label = label;
        this.tag = tag;
    }

    /**
     * Swaps between the two resolutions of the five twin pairs (DAY, WEEK, TWO_WEEKS, MONTH,
     * THREE_MONTHS and their finer versions); the mapping goes both ways, so two calls return the
     * starting constant. Every other constant, including THREE_DAYS_HOURLY and ONE_YEAR_HOURLY,
     * gets null, which callers must check.
     */
    public GraphPeriod getCounterpart() {
        switch (this) {
            case DAY:
                return DAY_MINUTE;
            case DAY_MINUTE:
                return DAY;
            case WEEK:
                return WEEK_HOURLY;
            case WEEK_HOURLY:
                return WEEK;
            case TWO_WEEKS:
                return TWO_WEEKS_HOURLY;
            case TWO_WEEKS_HOURLY:
                return TWO_WEEKS;
            case MONTH:
                return MONTH_HOURLY;
            case MONTH_HOURLY:
                return MONTH;
            case THREE_MONTHS:
                return THREE_MONTHS_HOURLY;
            case THREE_MONTHS_HOURLY:
                return THREE_MONTHS;
        }

        return null;
    }

    /**
     * True for each finer twin reached through getCounterpart, plus THREE_DAYS_HOURLY and
     * ONE_YEAR_HOURLY, which have no counterpart.
     */
    public boolean isHighResolution() {
        switch (this) {
            case DAY_MINUTE:
            case WEEK_HOURLY:
            case TWO_WEEKS_HOURLY:
            case MONTH_HOURLY:
            case THREE_MONTHS_HOURLY:
            case THREE_DAYS_HOURLY:
            case ONE_YEAR_HOURLY:
                return true;
        }

        return false;
    }

    /**
     * Covers exactly the ten constants for which getLabelsCount returns a nonzero value, so the
     * two switches must be changed together.
     */
    public boolean isForcedLabelsCount() {
        switch (this) {
            case WEEK_HOURLY:
            case TWO_WEEKS_HOURLY:
            case THREE_DAYS_HOURLY:
            case ONE_YEAR_HOURLY:
            case WEEK:
            case TWO_WEEKS:
                return true;

            case THREE_DAYS:
            case SIX_HOURS:
            case TWELVE_HOURS:
            case ONE_YEAR:
                return true;
        }

        return false;
    }

    /**
     * Gives 7 for all four week ranges, 6 and 12 for SIX_HOURS and TWELVE_HOURS, and 0 for every
     * constant that isForcedLabelsCount rejects.
     */
    public int getLabelsCount() {
        switch (this) {
            case WEEK_HOURLY:
            case TWO_WEEKS_HOURLY:
            case WEEK:
            case TWO_WEEKS:
                return 7;
            case THREE_DAYS_HOURLY:
                return 5;
            case ONE_YEAR_HOURLY:
                return 12;
            case THREE_DAYS:
                return 5;
            case SIX_HOURS:
                return 6;
            case TWELVE_HOURS:
                return 12;
            case ONE_YEAR:
                return 12;
        }
        return 0;
    }

    /**
     * Twin pairs share one string resource. Only ONE_YEAR and ONE_YEAR_HOURLY are unlisted, so
     * both reach the one-year string at the end even though ONE_YEAR_HOURLY's own label reads
     * "all".
     */
    public int getLabelResId() {
        switch (this) {
            case FIFTEEN_MINUTES:
                return AppStrings.period_fifteen_minutes;
            case THIRTY_MINUTES:
                return AppStrings.period_thirty_minutes;
            case LIVE:
                return AppStrings.period_live;
            case ONE_HOUR:
                return AppStrings.period_one_hour;
            case THREE_HOURS:
                return AppStrings.period_three_hours;
            case SIX_HOURS:
                return AppStrings.period_six_hours;
            case TWELVE_HOURS:
                return AppStrings.period_twelve_hours;
            case TWO_DAYS:
                return AppStrings.period_two_days;
            case WEEK:
            case WEEK_HOURLY:
                return AppStrings.period_week;
            case TWO_WEEKS:
            case TWO_WEEKS_HOURLY:
                return AppStrings.period_two_weeks;
            case MONTH:
            case MONTH_HOURLY:
                return AppStrings.period_month;
            case THREE_DAYS:
            case THREE_DAYS_HOURLY:
                return AppStrings.period_three_days;
            case THREE_MONTHS:
            case THREE_MONTHS_HOURLY:
                return AppStrings.period_three_months;
            case SIX_MONTHS:
                return AppStrings.period_six_months;
            case DAY_MINUTE:
            case DAY:
                return AppStrings.period_day;
        }

        return AppStrings.period_one_year;
    }

    /**
     * Returns compact date-format patterns in which HH is the 24-hour clock and hh with a is the
     * 12-hour clock with an AM/PM marker, so DAY with is24Hour false gives "hh a". LIVE, the
     * sub-day minute ranges up to THREE_HOURS and both year ranges fall to the default and take
     * the full getTimeFormat pattern.
     */
    public String getShortTimeFormat(boolean is24Hour) {
        switch (this) {
            case DAY_MINUTE:
            case DAY:
            case TWO_DAYS:
            case SIX_HOURS:
            case TWELVE_HOURS:
                return is24Hour ? "HH" : "hh a";
            case WEEK:
            case TWO_WEEKS:
            case WEEK_HOURLY:
            case TWO_WEEKS_HOURLY:
                return "EEE dd";
            case THREE_MONTHS_HOURLY:
            case SIX_MONTHS:
            case THREE_MONTHS:
            case MONTH_HOURLY:
            case MONTH:
                return "MMM dd";
            case THREE_DAYS:
            case THREE_DAYS_HOURLY:
                return is24Hour ? "EEE, HH:mm" : "EEE, hh:mm a";
            default:
                return getTimeFormat(is24Hour);
        }
    }

    /**
     * Time only for FIFTEEN_MINUTES up to TWO_DAYS, time plus month and day for the week and
     * three-day ranges, and a date with year, which ignores is24Hour, for the month-long and
     * longer ranges.
     */
    public String getTimeFormat(boolean is24Hour) {
        switch (this) {
            case DAY_MINUTE:
            case FIFTEEN_MINUTES:
            case THIRTY_MINUTES:
            case ONE_HOUR:
            case THREE_HOURS:
            case DAY:
            case TWO_DAYS:
            case SIX_HOURS:
            case TWELVE_HOURS:
                return is24Hour ? "HH:mm" : "hh:mm a";
            case WEEK_HOURLY:
            case WEEK:
            case TWO_WEEKS_HOURLY:
            case TWO_WEEKS:
            case THREE_DAYS_HOURLY:
            case THREE_DAYS:
                return is24Hour ? "HH:mm, MMM dd" : "hh:mm a, MMM dd";

            case MONTH:
            case THREE_MONTHS:
            case SIX_MONTHS:
            case THREE_MONTHS_HOURLY:
            case MONTH_HOURLY:
            case ONE_YEAR:
            case ONE_YEAR_HOURLY:
                return "MMM dd, yyyy";
        }
        // Only LIVE gets here; it shows seconds and uses the 24-hour clock whatever is24Hour says.
        return "HH:mm:ss";
    }

    /**
     * Adds month and day for the same eleven constants for which hasNoDateInFormat is true; all
     * others get getTimeFormat unchanged. THREE_DAYS and THREE_DAYS_HOURLY give the same pattern
     * either way.
     */
    public String getTimeFormatWithDate(boolean is24Hour) {
        switch (this) {
            case DAY_MINUTE:
            case THREE_DAYS_HOURLY:
            case DAY:
            case THREE_DAYS:
            case SIX_HOURS:
            case TWELVE_HOURS:
            case FIFTEEN_MINUTES:
            case THIRTY_MINUTES:
            case ONE_HOUR:
            case THREE_HOURS:
            case TWO_DAYS:
                return is24Hour ? "HH:mm, MMM dd" : "hh:mm a, MMM dd";
        }

        return getTimeFormat(is24Hour);
    }

    /**
     * Must list exactly the constants in getTimeFormatWithDate's switch.
     */
    public boolean hasNoDateInFormat() {
        switch (this) {
            case DAY_MINUTE:
            case THREE_DAYS_HOURLY:
            case DAY:
            case THREE_DAYS:
            case SIX_HOURS:
            case TWELVE_HOURS:
            case FIFTEEN_MINUTES:
            case THIRTY_MINUTES:
            case ONE_HOUR:
            case THREE_HOURS:
            case TWO_DAYS:
                return true;
        }

        return false;
    }

    /**
     * Finds index of period in array.
     *
     * @return index of found period or -1
     */
    public static int find(GraphPeriod[] periods, GraphPeriod period) {
        // Compares by identity, which matches enum constants exactly, and returns the first
        // matching index, so duplicates report the earliest one: find({WEEK, MONTH}, MONTH) gives
        // 1. A null period matches a null element, and a null array throws in the for-each.
        int index = 0;
        for (GraphPeriod searchPeriod : periods) {
            if (searchPeriod == period) {
                return index;
            }
            index++;
        }

        return -1;
    }
}
