/*
 * Edits a time input widget: its display format, text alignment, and four on/off options for
 * start/stop, day of week, sunset/sunrise and timezone. bindWidget copies the widget into the
 * views and the format field. The format picker replaces that field through onTimeFormatSelected,
 * and onSaveValues writes everything back. onSaveValues compares each new switch state with the
 * widget's old flag before storing it. Turning an option off resets the values that depend on it,
 * and the widget is cleared after any reset.
 */
package app.widget.editor;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.zenbefen.constructor.widget.AlignmentSwitch;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.interfaces.TimeInput;

import java.time.ZoneId;

import app.res2.StringRes;
import app.res2.ViewIds;
import app.res2.LayoutIds;

import app.widget.base.BaseWidgetEditFragment;

import app.dialog.TimeFormatDialog;

public final class TimeInputEditorFragment extends BaseWidgetEditFragment<TimeInput> implements TimeFormatDialog.TimeFormatListener {

    private PickerButton formatButton;

    private AlignmentSwitch alignmentSwitch;

    private SwitchTextLayout startStopSwitch;
    private SwitchTextLayout dayOfWeekSwitch;
    private SwitchTextLayout sunsetSwitch;
    private SwitchTextLayout timezoneSwitch;

    /**
     * Raw chosen pattern, kept apart from the button text, which shows it with "aa" replaced by
     * "AM/PM". Only onSaveValues writes it into the widget.
     */
    private String format;

    public TimeInputEditorFragment() {
        super(LayoutIds.TIME_INPUT_SETTINGS, DataType.STRING);
    }

    /**
     * Opens the picker with the current pattern; the answer comes back through
     * onTimeFormatSelected.
     */
    private void openFormatPicker(View view) {
        TimeFormatDialog.newInstance(format)
                .show(getChildFragmentManager(), "TimeFormatPicker");
    }

    @Override
    public void bindWidget(@NonNull TimeInput widget) {
        super.bindWidget(widget);

        format = widget.getFormat();
        // Only the display changes: "hh:mm aa" shows as "hh:mm AM/PM", while format keeps the raw
        // pattern.
        formatButton.setText(format.replace("aa", "AM/PM"));

        dayOfWeekSwitch.setChecked(widget.isDayOfWeekAllowed());
        startStopSwitch.setChecked(widget.isStartStopAllowed());
        sunsetSwitch.setChecked(widget.isSunsetSunriseAllowed());
        timezoneSwitch.setChecked(widget.isTimezoneAllowed());

        alignmentSwitch.setAlignment(widget.getTextAlignment());
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void bindViews(@NonNull View rootView) {
        super.bindViews(rootView);

        formatButton = rootView.findViewById(ViewIds.BUTTON_FORMAT);
        formatButton.setOnClickListener(this::openFormatPicker);

        alignmentSwitch = rootView.findViewById(ViewIds.SWITCH_ALIGNMENT);

        // START/STOP
        View block = rootView.findViewById(ViewIds.BLOCK_START_STOP);
        // All four blocks use the same child ids, so each label and switch is found inside its own
        // block. The block and label variables are reused for the next three blocks.
        TextView label = block.findViewById(ViewIds.TEXT_TIME_LABEL);
        label.setText(StringRes.START_STOP_TITLE);
        startStopSwitch = block.findViewById(ViewIds.SWITCH_TIME);
        startStopSwitch.setPromptLeft(StringRes.SWITCH_PROMPT_LEFT);
        startStopSwitch.setPromptRight(StringRes.SWITCH_PROMPT_RIGHT);

        // DAY OF WEEK
        block = rootView.findViewById(ViewIds.BLOCK_DAY_OF_WEEK);
        label = block.findViewById(ViewIds.TEXT_TIME_LABEL);
        label.setText(StringRes.DAY_OF_WEEK_TITLE);
        dayOfWeekSwitch = block.findViewById(ViewIds.SWITCH_TIME);
        dayOfWeekSwitch.setPromptLeft(StringRes.SWITCH_PROMPT_LEFT);
        dayOfWeekSwitch.setPromptRight(StringRes.SWITCH_PROMPT_RIGHT);

        // SUNSET
        block = rootView.findViewById(ViewIds.BLOCK_SUNSET);
        label = block.findViewById(ViewIds.TEXT_TIME_LABEL);
        label.setText(StringRes.SUNSET_SUNRISE_TITLE);
        sunsetSwitch = block.findViewById(ViewIds.SWITCH_TIME);
        sunsetSwitch.setPromptLeft(StringRes.SWITCH_PROMPT_LEFT);
        sunsetSwitch.setPromptRight(StringRes.SWITCH_PROMPT_RIGHT);

        // TIMEZONE
        block = rootView.findViewById(ViewIds.BLOCK_TIMEZONE);
        label = block.findViewById(ViewIds.TEXT_TIME_LABEL);
        label.setText(StringRes.TIMEZONE_TITLE);
        timezoneSwitch = block.findViewById(ViewIds.SWITCH_TIME);
        timezoneSwitch.setPromptLeft(StringRes.SWITCH_PROMPT_LEFT);
        timezoneSwitch.setPromptRight(StringRes.SWITCH_PROMPT_RIGHT);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        // New states are read before any widget setter runs. Each check below needs the widget's
        // old flag, so each setter comes after its check.
        boolean startStopNewValue = startStopSwitch.isChecked();
        boolean dayOfWeekNewValue = dayOfWeekSwitch.isChecked();
        boolean timezoneNewValue = timezoneSwitch.isChecked();
        boolean sunsetNewValue = sunsetSwitch.isChecked();

        // Set by any reset below; when true, the widget is cleared at the end.
        boolean updateHW = false;
        widget.setFormat(format);

        // Any toggle of start/stop resets the stop time to Time.NEVER and counts as a change.
        if (widget.isStartStopAllowed() != startStopNewValue) {
            widget.setStopAt(Time.NEVER);
            updateHW = true;
        }
        widget.setStartStopAllowed(startStopNewValue);

        // Turning sunset/sunrise off resets start or stop values of Time.SUNRISE or Time.SUNSET to
        // Time.NEVER.
        if (widget.isSunsetSunriseAllowed() && !sunsetNewValue) {
            // Start and stop are checked separately, so only a value that holds SUNRISE or SUNSET
            // is reset.
            int value = widget.getStartAt();
            if (value == Time.SUNRISE || value == Time.SUNSET) {
                widget.setStartAt(Time.NEVER);
                updateHW = true;
            }

            value = widget.getStopAt();
            if (value == Time.SUNRISE || value == Time.SUNSET) {
                widget.setStopAt(Time.NEVER);
                updateHW = true;
            }
        }
        widget.setSunsetSunriseAllowed(sunsetNewValue);

        // Turning day of week off empties the stored days.
        if (widget.isDayOfWeekAllowed() && !dayOfWeekNewValue) {
            widget.setDays(new int[0]);
            updateHW = true;
        }
        widget.setDayOfWeekAllowed(dayOfWeekNewValue);

        // Turning timezone off stores the device's default zone id. This counts as a change only
        // when the stored name differed, so a name that already matches leaves updateHW alone.
        if (widget.isTimezoneAllowed() && !timezoneNewValue) {
            String defaultTimezone = ZoneId.systemDefault().getId();
            if (!TextUtils.equals(defaultTimezone, widget.getTzName())) {
                widget.setTzName(defaultTimezone);
                updateHW = true;
            }
        }
        widget.setTimezoneAllowed(timezoneNewValue);

        widget.setTextAlignment(alignmentSwitch.getAlignment());

        // The widget is cleared after any reset, or when both start and stop are Time.NEVER.
        if (updateHW || (widget.getStartAt() == Time.NEVER && widget.getStopAt() == Time.NEVER)) {
            widget.clear();
        }
    }

    @Override
    public void onTimeFormatSelected(String format) {
        this.format = format;
        this.formatButton.setText(format.replace("aa", "AM/PM"));
    }
}
