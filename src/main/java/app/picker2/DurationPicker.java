/*
 * Text adapter over durations in milliseconds, with each item labelled by DurationFormatter. That
 * formatter loads its format strings from resources once, at construction. Subclasses fill the
 * list through addUnitValues, which converts each amount in a given TimeUnit to milliseconds.
 */
package app.picker2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cc.zenbefen.widget.AddClickListener;
import app.ui.adapter2.ThemedTextAdapter;

import java.util.concurrent.TimeUnit;

public class DurationPicker extends ThemedTextAdapter<Integer> {

    public DurationPicker(Context context, String defaultLabel) {
        super(new DurationFormatter(context, defaultLabel));
    }

    /**
     * The long result of toMillis is cast to int; 24 hours gives 86,400,000, well inside the int
     * range.
     */
    protected void addUnitValues(TimeUnit timeUnit, int... values) {
        for (int value : values) {
            add((int) timeUnit.toMillis(value));
        }
    }

    private static final class DurationFormatter implements TextFormatter<Integer> {

        private final String defaultLabel;

        private final String secondsFormat;
        private final String minutesFormat;
        private final String hoursFormat;

        private final String millisecondsFormat;

        DurationFormatter(Context context, String defaultLabel) {
            Resources resources = context.getResources();
            // A null or empty defaultLabel falls back to the resource string.
            this.defaultLabel = TextUtils.isEmpty(defaultLabel) ? resources.getString(AddClickListener.durationDefault) : defaultLabel;
            this.secondsFormat = resources.getString(AddClickListener.durationSeconds);
            this.minutesFormat = resources.getString(AddClickListener.durationMinutes);
            this.hoursFormat = resources.getString(AddClickListener.durationHours);
            this.millisecondsFormat = resources.getString(AddClickListener.durationMillis);
        }

        @Override
        public String format(Integer millis) {
            // Picks the largest whole unit and truncates: 90000 becomes 1 in the minutes format,
            // 1500 becomes 1 in the seconds format, and 250 stays in milliseconds. Zero or a
            // negative value yields the default label.
            if (millis <= 0) {
                return defaultLabel;
            } else if (millis >= 3600000) {
                return String.format(hoursFormat, millis / 3600000);
            } else if (millis >= 60000) {
                return String.format(minutesFormat, millis / 60000);
            } else if (millis >= 1000) {
                return String.format(secondsFormat, millis / 1000);
            } else {
                return String.format(millisecondsFormat, millis);
            }
        }
    }

}
