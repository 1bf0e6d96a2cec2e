/*
 * Duration picker that its constructor fills with a fixed preset list, optionally led by 0, which
 * DurationFormatter shows as the default label.
 */
package app.picker2;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public final class PresetDurationPicker extends DurationPicker {

    public PresetDurationPicker(Context context, String defaultLabel, boolean useSeconds, boolean emptyFirst) {
        super(context, defaultLabel);
        addPresets(useSeconds, emptyFirst);
    }

    @SuppressWarnings("WeakerAccess")
    protected void addPresets(boolean useSeconds, boolean emptyFirst) {
        if (emptyFirst) {
            add(0);
        }

        // With useSeconds there are 18 presets, running from 1 second to 24 hours; otherwise the
        // list is 100 to 900 milliseconds in steps of 100, plus 1 second.
        if (useSeconds) {
            addUnitValues(TimeUnit.SECONDS, 1, 2, 5, 10, 15, 30);
            addUnitValues(TimeUnit.MINUTES, 1, 2, 5, 10, 15, 30);
            addUnitValues(TimeUnit.HOURS, 1, 2, 4, 8, 12, 24);
        } else {
            addUnitValues(TimeUnit.MILLISECONDS, 100, 200, 300, 400, 500, 600, 700, 800, 900);
            addUnitValues(TimeUnit.SECONDS, 1);
        }
    }

}
