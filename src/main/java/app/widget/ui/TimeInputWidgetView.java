/*
 * Shows a time input widget as read-only text: a time, or a start–stop range, plus a summary of
 * chosen weekdays when they are allowed. bindData looks up both text views, applyViewTheme styles
 * them and updateView formats the model's times and days into them. releaseView clears the
 * references, so the other methods need bindData first.
 */
package app.widget.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.widget.TextViewCompat;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.TimeInputStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.TimeInput;

import app.dashboard.widgets.BaseWidget;
import app.util.WeekDays;

public class TimeInputWidgetView extends BaseWidget {

    private ThemedTextView timeView;
    private ThemedTextView daysView;

    public TimeInputWidgetView() {
        super(LayoutIds.widget_time_input);
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme theme, Widget widget) {
        TimeInputStyle timeInputStyle = theme.widget.timeInput;
        TextStyle timeTextStyle = theme.getTextStyle(timeInputStyle.getTimeTextStyle());

        timeView.applyTextStyle(theme, timeTextStyle);
        timeView.setTextColor(((TimeInput) widget).getColor());
        // Auto-size shrinks the time text from the style's size down to 12 in steps of 1; unit 2
        // is TypedValue.COMPLEX_UNIT_SP.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(timeView,
                12, timeTextStyle.getSize(), 1, 2);
        daysView.applyTextStyle(theme, timeInputStyle.getWeekTextStyle());
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        timeView = (ThemedTextView) view.findViewById(DashboardIds.text_time);
        // Kept to one line so a long range shrinks through auto-size instead of wrapping.
        timeView.setMaxLines(1);
        daysView = (ThemedTextView) view.findViewById(DashboardIds.text_days);
    }

    @Override
    protected void releaseView(View view) {
        this.timeView = null;
        this.daysView = null;
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        setLabel(widget.getLabel());

        TimeInput timeInput = (TimeInput) widget;
        Resources resources = daysView.getResources();

        String startTime = formatTime(resources, timeInput, timeInput.getStartAt());

        // With start and stop allowed, both formatted times are joined as start, spaced hyphen,
        // stop; otherwise only the start time is shown.
        if (timeInput.isStartStopAllowed()) {
            String stopTime = formatTime(resources, timeInput, timeInput.getStopAt());
            timeView.setText(String.format("%s - %s", startTime, stopTime));
        } else {
            timeView.setText(startTime);
        }

        int[] days = timeInput.getDays();
        int daysCount = days.length;
        // The days line is set to GONE, taking no space, when weekdays are not allowed or none are
        // chosen.
        if (timeInput.isDayOfWeekAllowed() && daysCount != 0) {
            daysView.setText(WeekDays.describeDays(days, daysView.getContext()));
            daysView.setVisibility(View.VISIBLE);
        } else {
            daysView.setVisibility(View.GONE);
        }

        timeView.setGravity(timeInput.getTextAlignment().getGravity());
        // Color is also set in applyViewTheme; repeating it here shows a changed model color on
        // every update.
        timeView.setTextColor(timeInput.getColor());
    }

    /**
     * Time.SUNSET and Time.SUNRISE map to fixed strings. Every other value, including other negatives, is
     * formatted in the widget's time zone, with 24-hour and seconds flags taken from the widget.
     */
    private static String formatTime(Resources resources, TimeInput timeInput, int time) {
        if (time == Time.SUNSET) {
            return resources.getString(DashboardStrings.time_value_minus_two);
        } else if (time == Time.SUNRISE) {
            return resources.getString(DashboardStrings.time_value_minus_three);
        } else {
            // The raw value and the widget's zone name build a Time, and toString applies the
            // 24-hour and seconds flags.
            return Time.createTimeFromTZ(time, timeInput.getTzName())
                    .toString(timeInput.is24HourFormat(), timeInput.isSecondsAllowed());
        }
    }

}
