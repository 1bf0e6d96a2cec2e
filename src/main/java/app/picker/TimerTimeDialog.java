/*
 * Shows a bottom-sheet time picker with hour, minute and second wheels and an AM/PM wheel when the
 * layout has one. The chosen Time is reported with the caller's tag to the activity and to the
 * parent fragment when they implement OnTimerSetListener. The Time, tag and sunset flag travel in
 * the arguments; use24Hour and secondsShown are set through the chained setters and kept in the
 * saved state. onCreateDialog fills these fields, createContentView builds the wheels from them,
 * and the OK and never buttons call applyPickedTime or applyNeverTime before dismissing.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;

import app.LayoutIds;
import app.ResMenus;
import app.ResStrings;
import app.ViewIds;
import app.dialog2.PickerBottomSheetFragment;
import app.picker2.AmPmPicker;
import app.picker2.TimeFieldPicker;
import app.ui.adapter2.ThemedTextAdapter;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.wheel.WheelRecyclerView;

import com.zenbefen.android.model.additional.Time;

/**
 * Dialog provide input options for timer time
 *
 */
public final class TimerTimeDialog extends PickerBottomSheetFragment {

    /**
     * Set through setUse24Hour rather than the arguments, so a fresh dialog uses false unless the
     * setter was called. A restored state without the key defaults to true; secondsShown follows
     * the same rule.
     */
    private boolean use24Hour;
    private boolean secondsShown;
    private boolean sunset;

    /**
     * Filled in place by applyPickedTime and then passed to the listeners.
     */
    private Time time;
    private String tag;

    private WheelRecyclerView hourWheel;
    private WheelRecyclerView minuteWheel;
    private WheelRecyclerView secondWheel;
    private WheelRecyclerView amPmWheel;

    private ThemedToolbar toolbar;

    /**
     * Attached only to the hour wheel, and it acts only on user scrolls while sunset is on. The
     * setSelection calls made during setup therefore do not toggle the other wheels;
     * createContentView sets their first visibility itself.
     */
    private final WheelRecyclerView.OnSelectionChangedListener wheelSelectionListener = new WheelRecyclerView.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int index, boolean byUser) {
            if (sunset && byUser) {
                // the first two hour entries stand for sunset and sunrise
                if (index < 2) {
                    minuteWheel.setVisibility(View.INVISIBLE);
                    // This check keeps a second wheel that is GONE, because seconds are hidden,
                    // from being turned into INVISIBLE or VISIBLE.
                    if (secondsShown) {
                        secondWheel.setVisibility(View.INVISIBLE);
                    }
                    // Null when the inflated layout has no wheel_ampm view.
                    if (amPmWheel != null) {
                        amPmWheel.setVisibility(View.INVISIBLE);
                    }
                } else {
                    minuteWheel.setVisibility(View.VISIBLE);
                    if (secondsShown) {
                        secondWheel.setVisibility(View.VISIBLE);
                    }
                    if (amPmWheel != null) {
                        amPmWheel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    public static TimerTimeDialog newInstance(Time time, boolean sunset, String tag) {
        TimerTimeDialog dialog = new TimerTimeDialog();
        Bundle args = new Bundle(3);
        args.putString("tag", tag);
        args.putParcelable("timerdate", time);
        args.putBoolean("sunset", sunset);
        dialog.setArguments(args);
        return dialog;
    }

    private void applyPickedTime() {
        int wheelHourIndex = hourWheel.getSelection();
        // The wheel index is mapped to an hour value through the adapter. The index is not the
        // hour itself once sunset and sunrise entries lead the list.
        int hour = ((TimeFieldPicker) hourWheel.getAdapter()).getItem(wheelHourIndex);
        time.setHour(hour);

        // For a negative hour, minutes and seconds are set to zero and the other wheels are not
        // read.
        if (hour < 0) {
            time.setMin(0);
            time.setSec(0);
        } else {
            time.setMin(((TimeFieldPicker) minuteWheel.getAdapter()).getItem(minuteWheel.getSelection()));
            // The second wheel is read even when it is hidden; it still holds the seconds it was
            // set to from the initial time.
            time.setSec(((TimeFieldPicker) secondWheel.getAdapter()).getItem(secondWheel.getSelection()));
            if (amPmWheel != null) {
                // Converts a 12-hour pick to 24-hour time: 3 PM becomes 15, 12 PM stays 12, 12 AM
                // becomes 0, and other AM hours are kept.
                if (amPmWheel.getSelection() == 1) { //PM selected
                    if (hour != 12) {
                        time.setHour(hour + 12);
                    }
                } else { //AM selected
                    if (hour == 12) {
                        time.setHour(0);
                    }
                }
            }
        }

        if (getActivity() instanceof OnTimerSetListener) {
            ((OnTimerSetListener) getActivity()).onTimerSet(time, tag);
        }

        if (getParentFragment() instanceof OnTimerSetListener) {
            ((OnTimerSetListener) getParentFragment()).onTimerSet(time, tag);
        }
    }

    /**
     * Each listener gets its own newly constructed Time, and the dialog's time field is left as it
     * was.
     */
    private void applyNeverTime() {
        if (getActivity() instanceof OnTimerSetListener) {
            ((OnTimerSetListener) getActivity()).onTimerSet(new Time(), tag);
        }

        if (getParentFragment() instanceof OnTimerSetListener) {
            ((OnTimerSetListener) getParentFragment()).onTimerSet(new Time(), tag);
        }
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        Context context = inflater.getContext();
        // The layout depends on use24Hour, so that field must be set before this runs.
        View rootView = inflater.inflate(use24Hour ? LayoutIds.timer_time_picker : LayoutIds.timer_time_picker_12, null);

        hourWheel = rootView.findViewById(ViewIds.wheel_hour);
        hourWheel.setOnSelectionChanged(wheelSelectionListener);
        minuteWheel = rootView.findViewById(ViewIds.wheel_min);
        secondWheel = rootView.findViewById(ViewIds.wheel_sec);
        amPmWheel = rootView.findViewById(ViewIds.wheel_ampm);

        int hour = 0;
        boolean am = true;

        // A missing time starts at 00:00:00. A never time is reset to hour 0, and the local hour
        // also stays 0.
        if (time == null) {
            time = new Time();
            time.setHour(0);
            time.setMin(0);
            time.setSec(0);
        } else {
            if (time.isNever()) {
                time.setHour(0);
            } else {
                hour = time.getHour();
            }
        }

        // One of four hour-wheel modes is chosen from use24Hour and sunset.
        int hourMode = use24Hour ? (sunset ? 4 : 2) : (sunset ? 5 : 3);
        ThemedTextAdapter<Integer> hourAdapter = new TimeFieldPicker(context, hourMode);
        hourWheel.setAdapter(hourAdapter);

        // Maps a 24-hour value onto the 12-hour wheel: 0 becomes 12 AM, 12 becomes 12 PM, 15
        // becomes 3 PM, and 9 stays 9 AM. Negative hours skip this step and are looked up as they
        // are.
        if (hour >= 0 && !use24Hour) {
            if (hour == 0) {
                am = true;
                hour = 12;
            } else if (hour >= 12) {
                am = false;
                if (hour > 12) {
                    hour -= 12;
                }
            } else {
                am = true;
            }
        }

        // getPosition finds the wheel index for the hour value, the reverse of the lookup in
        // applyPickedTime.
        int wheelIndex = hourAdapter.getPosition(hour);
        hourWheel.setSelection(wheelIndex);

        ThemedTextAdapter<Integer> minuteAdapter = new TimeFieldPicker(context, 1);
        minuteWheel.setAdapter(minuteAdapter);
        int minSelection = minuteAdapter.getPosition(time.getMin());
        minuteWheel.setSelection(minSelection);

        ThemedTextAdapter<Integer> secondAdapter = new TimeFieldPicker(context, 0);
        secondWheel.setAdapter(secondAdapter);
        int secSelection = secondAdapter.getPosition(time.getSec());
        secondWheel.setSelection(secSelection);

        if (amPmWheel != null) {
            AmPmPicker amPmPicker = new AmPmPicker();
            amPmWheel.setAdapter(amPmPicker);
            amPmWheel.setSelection(am ? 0 : 1);
        }

        // GONE rather than INVISIBLE takes the wheel and its divider out of the layout.
        if (!secondsShown) {
            secondWheel.setVisibility(View.GONE);
            View divider = rootView.findViewById(ViewIds.divider2);
            divider.setVisibility(View.GONE);
        }

        // Sets the first visibility for a stored sunset or sunrise time, because the selection
        // listener reacts only to user scrolls.
        if (sunset) {
            if (time.isSunset() || time.isSunrise()) {
                minuteWheel.setVisibility(View.INVISIBLE);
                if (secondsShown) {
                    secondWheel.setVisibility(View.INVISIBLE);
                }
                if (amPmWheel != null) {
                    amPmWheel.setVisibility(View.INVISIBLE);
                }
            }
        }

        toolbar = rootView.findViewById(ViewIds.toolbar);
        toolbar.setTitle(ResStrings.title_picker_time);
        toolbar.inflateMenu(ResMenus.picker_toolbar_menu_full);

        ActionMenuItemView onMenuItem = rootView.findViewById(ViewIds.action_ok);
        onMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPickedTime();
                dismissAllowingStateLoss();
            }
        });

        ActionMenuItemView resetMenuItem = rootView.findViewById(ViewIds.action_never);
        resetMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyNeverTime();
                dismissAllowingStateLoss();
            }
        });

        return rootView;
    }

    public TimerTimeDialog setUse24Hour(boolean use24Hour) {
        this.use24Hour = use24Hour;
        return this;
    }

    public TimerTimeDialog setSecondsShown(boolean secondsShown) {
        this.secondsShown = secondsShown;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args;
        // On first creation the fields come from the arguments. After recreation they come from
        // the bundle written by onSaveInstanceState, which also restores use24Hour and
        // secondsShown because the arguments do not carry them.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            args = savedInstanceState;
            this.use24Hour = args.getBoolean("24Hour", true);
            this.secondsShown = args.getBoolean("secOn", true);
        }

        if (args != null) {
            tag = args.getString("tag");
            time = args.getParcelable("timerdate");
            sunset = args.getBoolean("sunset", false);
        }

        return super.onCreateDialog(args);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys as newInstance, so onCreateDialog can read either bundle the same
        // way.
        outState.putParcelable("timerdate", time);
        outState.putString("tag", tag);
        outState.putBoolean("sunset", sunset);

        outState.putBoolean("24Hour", use24Hour);
        outState.putBoolean("secOn", secondsShown);
    }

    @Override
    protected void applyExtraTheme(View view, @NonNull AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // Requires createContentView to have run, because toolbar is assigned there.
        toolbar.onThemeLoaded(appTheme);
        ThemeUtils.applyHeaderStyle((ActionMenuItemView) view.findViewById(ViewIds.action_ok), appTheme);
        ThemeUtils.applyHeaderStyle((ActionMenuItemView) view.findViewById(ViewIds.action_never), appTheme);
    }

    public interface OnTimerSetListener {
        void onTimerSet(Time time, String tag);
    }

}
