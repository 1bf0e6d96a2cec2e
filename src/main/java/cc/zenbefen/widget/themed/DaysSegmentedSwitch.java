/*
 * Fills the parent's segments with localised short day names, Monday first. Each segment is tagged
 * with a day number and gets a click handler. In one-day mode a tap goes to the parent's
 * single-index selection. Otherwise each tap toggles that segment on its own. setSelected and
 * getSelection convert between day numbers and segment states through the tags.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import app.util.WeekDays;

/**
 * Segments for the days of the week, numbered 1 (Monday) to 7 (Sunday). Several days may be
 * selected unless one-day selection is on.
 */
public class DaysSegmentedSwitch extends SegmentedTextSwitch {

    /**
     * getShortWeekdays is indexed by these Calendar constants, with SUNDAY as 1 and SATURDAY as 7,
     * so this array reorders them to start on Monday.
     */
    private static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /**
     * On by default, so several days can be selected only after setOneDaySelection(false).
     */
    private boolean oneDaySelection = true;

    public DaysSegmentedSwitch(Context context) {
        super(context);
        initDays();
    }

    public DaysSegmentedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDays();
    }

    private void initDays() {
        String[] shortDays = DateFormatSymbols.getInstance().getShortWeekdays();
        String[] labels = new String[7];
        for (int i = 0; i < 7; i++) {
            labels[i] = shortDays[CALENDAR_DAYS[i]];
        }
        // Seven segments are assumed after setLabels, in the same order as the labels, because the
        // loop below reads children 0 to 6.
        setLabels(labels);
        for (int i = 0; i < 7; i++) {
            getChildAt(i).setTag(WeekDays.DAY_NUMBERS[i]);
            // Replaces whatever click listener the parent set on each segment.
            getChildAt(i).setOnClickListener(this::onDayClicked);
        }
    }

    private void onDayClicked(View view) {
        if (oneDaySelection) {
            // The segment's child position is turned back into the parent's selected index.
            setSelectedIndex(indexOfChild(view));
        } else {
            // Toggles this segment only; the others keep their state.
            view.setSelected(!view.isSelected());
        }
    }

    public void setOneDaySelection(boolean oneDaySelection) {
        this.oneDaySelection = oneDaySelection;
    }

    public void setSelected(int[] days) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = false;
            for (int day : days) {
                // Compares the boxed Integer tag with each day. A day that matches no tag selects
                // nothing, duplicates do no harm, and an empty array clears every segment.
                selected |= child.getTag().equals(day);
            }
            child.setSelected(selected);
        }
    }

    public int[] getSelection() {
        // The first pass sizes the result exactly. The second pass fills it in segment order.
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            count += getChildAt(i).isSelected() ? 1 : 0;
        }
        int[] days = new int[count];
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                // The result follows segment order, not selection order: selecting Wednesday and
                // then Monday returns Monday's tag first.
                days[n++] = (Integer) getChildAt(i).getTag();
            }
        }
        return days;
    }
}
