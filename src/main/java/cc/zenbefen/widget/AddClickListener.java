/*
 * Each constant copies a string id from R.string, so code can refer to these strings through this
 * class; a renamed string resource must be changed here too.
 */
package cc.zenbefen.widget;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class AddClickListener {
    public static final int durationDefault = R.string.duration_zero;
    public static final int durationHours = R.string.duration_hours;
    public static final int durationMillis = R.string.duration_millis;
    public static final int durationMinutes = R.string.duration_minutes;
    public static final int durationSeconds = R.string.duration_seconds;
    public static final int iconLabelRes = R.string.icon_back;
    public static final int symbolNone = R.string.none;
    public static final int timeMinusThree = R.string.time_value_minus_three;
    public static final int timeMinusTwo = R.string.time_value_minus_two;
}
