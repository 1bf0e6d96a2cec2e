/*
 * Turns date-times into display strings that name today, tomorrow or yesterday in words and
 * otherwise show a date, with a short time joined in through caller-supplied string resources.
 * Each formatter getter reads the default locale at call time and rebuilds its cached English
 * formatter for that locale only when its language is listed. The format methods first get a day
 * offset from getPeriodDays, choose a relative word or a date pattern from it, and pass the pieces
 * to Context.getString.
 */
package app.util

import android.content.Context
import app.base.AppStrings
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

object RelativeDateFormatter {

    // Languages formatted in the device locale; all others fall back to English.
    private var languages = arrayOf("de")

    /**
     * Weekday, day and month with no year; used only for dates outside yesterday to tomorrow that
     * fall in the current year.
     */
    private val dayOfWeekFormat = DateTimeFormatter.ofPattern("E, dd MMM", Locale.ENGLISH)
    private fun getDayOfWeekFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (languages.contains(locale.language)) {
            dayOfWeekFormat.withLocale(locale)
        } else {
            dayOfWeekFormat.withLocale(Locale.ENGLISH)
        }
    }

    /**
     * Kept in English as a base; withLocale returns a new formatter and leaves this one unchanged,
     * so the stored copy stays English.
     */
    private val shortTimeFormat =
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(Locale.ENGLISH)
    fun getShortTimeFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (languages.contains(locale.language)) {
            shortTimeFormat.withLocale(locale)
        } else {
            shortTimeFormat.withLocale(Locale.ENGLISH)
        }
    }

    private val mediumTimeFormat =
        DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM).withLocale(Locale.ENGLISH)
    fun getMediumTimeFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (languages.contains(locale.language)) {
            mediumTimeFormat.withLocale(locale)
        } else {
            mediumTimeFormat.withLocale(Locale.ENGLISH)
        }
    }

    private val mediumDateFormat =
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(Locale.ENGLISH)
    fun getMediumDateFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (languages.contains(locale.language)) {
            mediumDateFormat.withLocale(locale)
        } else {
            mediumDateFormat.withLocale(Locale.ENGLISH)
        }
    }

    /**
     * The weekday pattern plus the year, chosen when the date's year differs from the current one.
     */
    private val dayOfWeekYearFormat = DateTimeFormatter.ofPattern("E, dd MMM, yyyy", Locale.ENGLISH)
    private fun getDayOfWeekYearFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (languages.contains(locale.language)) {
            dayOfWeekYearFormat.withLocale(locale)
        } else {
            dayOfWeekYearFormat.withLocale(Locale.ENGLISH)
        }
    }

    /**
     * Unlike the getters above, this builds a new formatter from the caller's pattern on every
     * call; an invalid pattern makes ofPattern throw IllegalArgumentException.
     */
    fun getPatternFormatter(pattern: String): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (languages.contains(locale.language)) {
            DateTimeFormatter.ofPattern(pattern, locale)
        } else {
            DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)
        }
    }

    /**
     * A null time gives offset 0 and is named as today, so the else branch only ever formats a
     * non-null time.
     */
    fun getRelativeDayName(context: Context, time: LocalDateTime?, curTimeZone: ZoneId): String {
        val day: String = when (getPeriodDays(time, curTimeZone)) {
            -1 -> context.getString(AppStrings.tomorrow)
            0 -> context.getString(AppStrings.today)
            1 -> context.getString(AppStrings.yesterday)
            else -> {
                getMediumDateFormatter().format(time)
            }
        }
        return day
    }

    /**
     * formatResId must take two arguments, the day text and the short time, and textFormatResId
     * one, the result of the first.
     */
    fun formatRelativeDateTime(context: Context, textFormatResId: Int, formatResId: Int, dateTime: LocalDateTime, curTimeZone: ZoneId): String {
        val days = getPeriodDays(dateTime, curTimeZone)
        val day: String
        val time: String = when (days) {
            -1 -> {
                day = context.getString(AppStrings.tomorrow)
                context.getString(formatResId, day, getShortTimeFormatter().format(dateTime))
            }
            0 -> {
                day = context.getString(AppStrings.today)
                context.getString(formatResId, day, getShortTimeFormatter().format(dateTime))
            }
            1 -> {
                day = context.getString(AppStrings.yesterday)
                context.getString(formatResId, day, getShortTimeFormatter().format(dateTime))
            }
            else -> {
                // The year check uses the system default zone, not curTimeZone; a date from the
                // previous year therefore gets the pattern with the year.
                val now = LocalDateTime.now()
                if (dateTime.year != now.year) {
                    context.getString(formatResId, getDayOfWeekYearFormatter().format(dateTime), getShortTimeFormatter().format(dateTime))
                } else {
                    context.getString(formatResId, getDayOfWeekFormatter().format(dateTime), getShortTimeFormatter().format(dateTime))

                }
            }
        }
        return context.getString(textFormatResId, time)
    }

    fun formatRelativeDateText(
        context: Context,
        textFormatResId: Int,
        formatResId: Int,
        time: ZonedDateTime?,
        curTimeZone: ZoneId
    ): String {
        val day: String = when (getPeriodDays(time, curTimeZone)) {
            -1 -> {
                context.getString(AppStrings.tomorrow)
            }
            0 -> {
                context.getString(AppStrings.today)
            }
            1 -> {
                context.getString(AppStrings.yesterday)
            }
            else -> {
                getMediumDateFormatter().format(time)
            }
        }
        // When time is null, the day is today and the time argument is an empty string, so the
        // two-argument format still receives both values.
        val formatted = context.getString(formatResId, day, time?.let { getShortTimeFormatter().format(it) } ?: "")
        return context.getString(textFormatResId, formatted)
    }

    /**
     * Unlike formatRelativeDateText, this applies no outer wrapping resource and returns the
     * two-argument format directly.
     */
    fun formatRelativeDate(context: Context, format: Int, time: ZonedDateTime?, curTimeZone: ZoneId): String {
        return when (getPeriodDays(time, curTimeZone)) {
            -1 -> {
                val day = context.getString(AppStrings.tomorrow)
                context.getString(format, day, getShortTimeFormatter().format(time))
            }
            0 -> {
                val day = context.getString(AppStrings.today)
                // Only this branch can see a null time, since null maps to offset 0; it passes an
                // empty string in place of the time.
                context.getString(format, day, time?.let { getShortTimeFormatter().format(it) } ?: "")
            }
            1 -> {
                val day = context.getString(AppStrings.yesterday)
                context.getString(format, day, getShortTimeFormatter().format(time))
            }
            else -> context.getString(format, getMediumDateFormatter().format(time), getShortTimeFormatter().format(time))
        }
    }

    /**
     * Counts whole days from the time's own calendar date, not converted to zoneId, to today's
     * date in zoneId. Past dates are positive: yesterday gives 1, tomorrow -1, null 0.
     */
    private fun getPeriodDays(time: ZonedDateTime?, zoneId: ZoneId): Int {
        return if (time == null) {
            0
        } else ChronoUnit.DAYS.between(time.toLocalDate(), LocalDateTime.now(zoneId).toLocalDate()).toInt()
    }

    /**
     * The same count for a date-time without a zone, whose date is taken as it stands.
     */
    private fun getPeriodDays(time: LocalDateTime?, zoneId: ZoneId): Int {
        return if (time == null) {
            0
        } else ChronoUnit.DAYS.between(time.toLocalDate(), LocalDateTime.now(zoneId).toLocalDate()).toInt()
    }

}
