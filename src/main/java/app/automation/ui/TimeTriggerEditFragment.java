/*
 * Edits the trigger of a time automation rule: which weekdays it runs on, its start time and its
 * time zone. onCreateView builds seven day buttons, labels and tags each with a day value from
 * WeekDays.getDayOrder(), and keys them in dayButtons by that value. One click listener routes
 * taps to the start-time picker, the time zone dialog or a day toggle. Every edit writes straight
 * into getRule().getTrigger() and refreshes only the affected text, while updateUi redraws
 * everything from a trigger when onRuleSet delivers a rule. Picker results come back through
 * timeSetListener and onZoneSelected.
 */
package app.automation.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.menu.TimePickerFactory;
import app.picker.TimeZoneDialog;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;
import app.util.TextFormats;
import app.util.WeekDays;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.TitleArrowBlock;
import cc.zenbefen.widget.block.TitleSubtitleArrowBlock;
import cc.zenbefen.widget.themed.SelectableCircleButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.additional.TimeOfDay;
import com.zenbefen.android.model.automation.rule.TimeAutomationRule;
import com.zenbefen.android.model.automation.trigger.BaseTimeTrigger;
import com.zenbefen.android.model.automation.trigger.TimeTrigger;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Arrays;
import androidx.core.view.ViewCompat;
import org.apache.commons.lang3.ArrayUtils;

public class TimeTriggerEditFragment extends TriggerFragment<TimeAutomationRule> implements TimeZoneDialog.OnZoneSelectedListener {

    /**
     * Keyed by day value rather than button position, so updateUi can test each key against the
     * trigger's days.
     */
    private final SparseArray<SelectableCircleButton> dayButtons = new SparseArray<>();
    /**
     * Button ids in on-screen order; the i-th id is paired with the i-th day from
     * WeekDays.getDayOrder().
     */
    private final static int[] dayButtonIds = {
            IdRes.button_day_1,
            IdRes.button_day_2,
            IdRes.button_day_3,
            IdRes.button_day_4,
            IdRes.button_day_5,
            IdRes.button_day_6,
            IdRes.button_day_7
    };
    @Nullable
    private TitleArrowBlock dayBlock;
    @Nullable
    private TitleSubtitleArrowBlock timezoneBlock;
    @Nullable
    private ThemedTextView dayText;

    /**
     * A button is selected exactly when its key is in the trigger's days; the time follows the
     * device's 12/24-hour setting. The views must already exist.
     */
    private void updateUi(@NonNull TimeTrigger trigger) {
        int[] days = trigger.getDays();
        for (int i = 0; i < dayButtons.size(); i++) {
            SelectableCircleButton button = dayButtons.valueAt(i);
            button.setSelected(ArrayUtils.contains(days, dayButtons.keyAt(i)));
        }
        timezoneBlock.setTitle(getString(StringRes.format_timezone, TextFormats.getZoneLabel(trigger.getTz(), false)));

        String timeStr = trigger.getTime().format(
                DateFormat.is24HourFormat(getContext())
        );
        String startMessage = getString(StringRes.format_start_time, timeStr);
        dayBlock.setTitle(startMessage);

        dayText.setText(WeekDays.formatDays(days, getContext(), false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so the next onCreateView fills the map with the new buttons only.
        dayButtons.clear();
    }

    private final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int seconds) {
            // Hour and minute are written into the trigger's time in place; the picker's seconds
            // are not used.
            TimeTrigger trigger = getRule().getTrigger();
            trigger.getTime().setHour(hourOfDay);
            trigger.getTime().setMinute(minute);
            updateUi(trigger);
        }
    };

    private void showTimePicker() {
        TimeTrigger trigger = getRule().getTrigger();
        TimeOfDay time = trigger.getTime();
        // The picker opens at the trigger's current time.
        int minute = time.getMinute();
        int hour = time.getHour();

        TimePickerFactory.createTimePicker(timeSetListener, getString(StringRes.title_pick_time), hour, minute,
                DateFormat.is24HourFormat(getContext())).show(getChildFragmentManager(), "TimePicker");
    }

    private void showTimezoneDialog() {
        TimeTrigger trigger = getRule().getTrigger();
        // The chosen zone comes back through onZoneSelected.
        TimeZoneDialog.newInstance(trigger.getTz(), true).show(getChildFragmentManager(), "tz_dialog");
    }

    private final View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by identity: the two blocks open dialogs, and any other view is
            // treated as a day button.
            if (v == dayBlock) {
                showTimePicker();
            } else if (v == timezoneBlock) {
                showTimezoneDialog();
            } else {
                // The button's selection is flipped first, then the trigger's days are changed to
                // match.
                v.setSelected(!v.isSelected());

                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int day = (Integer) tag;

                    BaseTimeTrigger trigger = getRule().getTrigger();
                    int[] days = trigger.getDays();
                    // Tapping a day already present removes it; otherwise it is added and the
                    // array sorted. Example: days {1, 5}, tap 3 gives {1, 5, 3}, sorted to {1, 3,
                    // 5}; tapping 5 then gives {1, 3}.
                    if (ArrayUtils.contains(days, day)) {
                        days = ArrayUtils.removeElement(days, day);
                    } else {
                        days = ArrayUtils.add(days, day);
                        Arrays.sort(days);
                    }
                    // ArrayUtils returns new arrays, so the result has to be set back on the
                    // trigger.
                    trigger.setDays(days);
                    // Only the days summary is refreshed; the button already shows its new state.
                    dayText.setText(WeekDays.formatDays(days, getContext(), false));
                }
            }
        }
    };

    @Override
    public void onRuleSet(TimeAutomationRule rule) {
        super.onRuleSet(rule);

        updateUi(rule.getTrigger());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.fragment_time_trigger, container, false);

        dayText = v.findViewById(IdRes.text_days);

        Context context = inflater.getContext();
        // Must hold at least seven day values, since it is indexed in step with dayButtonIds.
        int[] dayOfWeek = WeekDays.getDayOrder();
        int i = 0;
        for (int buttonId : dayButtonIds) {
            SelectableCircleButton button = v.findViewById(buttonId);
            button.setText(WeekDays.getDayName(dayOfWeek[i], context));
            button.setTag(dayOfWeek[i]);
            button.setOnClickListener(dayClickListener);
            dayButtons.put(dayOfWeek[i], button);
            i += 1;
        }
        dayBlock = v.findViewById(IdRes.block_start_time);
        dayBlock.setOnClickListener(dayClickListener);
        timezoneBlock = v.findViewById(IdRes.block_timezone);
        timezoneBlock.setOnClickListener(dayClickListener);
        final View finalView = v.findViewById(IdRes.layout_bottom);
        // The bottom section is padded by the left, right and bottom system insets; onViewCreated
        // requests the inset pass.
        finalView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                finalView.setPadding(insets.getSystemWindowInsetLeft(), 0,
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public void onZoneSelected(String timeZoneId) {
        TimeTrigger trigger = getRule().getTrigger();
        // Only the time zone title changes; the rest of the screen is left as is.
        trigger.setTz(timeZoneId);
        timezoneBlock.setTitle(getString(StringRes.format_timezone, TextFormats.getZoneLabel(timeZoneId, false)));
    }

    @Override
    protected void applyExtraTheme(@NonNull View rootView, @NonNull AppTheme theme) {
        super.applyExtraTheme(rootView, theme);
        dayText.applyTextStyle(theme, theme.devices.getNameTextStyle());

        // One light-or-dark color is shared by both blocks and the background layout.
        int color = theme.isLight() ? theme.getLightColor() : theme.getDarkColor();
        dayBlock.setIconColorStyle(AlertLevel.SECONDARY);
        dayBlock.setBackgroundColor(color);
        timezoneBlock.setIconColorStyle(AlertLevel.SECONDARY);
        timezoneBlock.setBackgroundColor(color);

        View v = rootView.findViewById(IdRes.layout_background);
        v.setBackgroundColor(color);
    }

}
