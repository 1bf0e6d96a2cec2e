/*
 * Edit screen for a time-input widget. bindWidget first calls applyWidgetSettings, which resolves
 * the time zone and copies the start time, stop time and days into fields. It then shows or hides
 * each section and wires the picker buttons. The picker callbacks onTimerSet and onZoneSelected
 * update those fields and the button labels. On Done, returnResult writes the fields back into the
 * widget, builds the message string and sends or queues a write action for the widget's data
 * stream. bindWidget uses the views that initContainer looks up without null checks, so those
 * lookups must already have run.
 */
package cc.zenbefen.ui.widgets.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.menu.PercentWidthLayout;
import app.picker.TimeZoneDialog;
import app.picker.TimeZoneDialog.OnZoneSelectedListener;
import app.picker.TimerTimeDialog;
import app.picker.TimerTimeDialog.OnTimerSetListener;
import app.ui.WidgetEditActivity;
import app.util.TextFormats;

import cc.zenbefen.widget.themed.DaysSegmentedSwitch;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.ThemedButton;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.interfaces.TimeInput;

import widgetintent.DrawableIds;
import widgetintent.LayoutIds;
import widgetintent.StringIds;
import widgetintent.ViewIds;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;

import java.util.Arrays;
import org.apache.commons.lang3.ArrayUtils;

public class TimeInputActivity extends WidgetEditActivity<TimeInput>
        implements OnZoneSelectedListener, OnTimerSetListener {

    private PickerButton startButton;
    private PickerButton stopButton;
    private PickerButton timezoneButton;
    private DaysSegmentedSwitch daysSwitch;

    private Time startTime;
    private Time stopTime;
    /**
     * Starts as an empty array so it is never null before bindWidget replaces it with a copy of
     * the widget's days.
     */
    private int[] selectedDays = new int[0];
    /**
     * Zone ID string that both applyWidgetSettings and buildHardwareMessage pass through
     * ZoneId.of, falling back to the system default when it is invalid.
     */
    private String timezoneId;

    private PercentWidthLayout layoutHelper;

    public TimeInputActivity() {
        super(LayoutIds.timeInputLayout);
    }

    @NonNull
    @Override
    protected String getWidgetTitle() {
        return getString(StringIds.timeInputTitle);
    }

    @Override
    protected void initContainer() {
        super.initContainer();

        startButton = findViewById(ViewIds.startButton);
        stopButton = findViewById(ViewIds.stopButton);

        daysSwitch = findViewById(ViewIds.daysSwitch);

        timezoneButton = findViewById(ViewIds.timezoneButton);

        // The three configuration callbacks below all use layoutHelper, so they depend on
        // initContainer having created it.
        layoutHelper = new PercentWidthLayout((ConstraintLayout) getContentView(), ViewIds.contentContainer);
    }

    @Override
    protected void returnResult() {
        // Times are converted with the zone selected at save time, so a zone changed after picking
        // the times still applies to them here.
        widget.setStartAt(startTime.toSecondsInTZ(timezoneId));
        widget.setStopAt(stopTime.toSecondsInTZ(timezoneId));
        widget.setTzName(timezoneId);
        if (daysSwitch != null) {
            // The selection is cloned before the in-place Arrays.sort so the switch's own array is
            // not reordered.
            int[] days = ArrayUtils.clone(daysSwitch.getSelection());
            Arrays.sort(days);
            widget.setDays(days);
        }

        // buildHardwareMessage reads widget.getDays(), so the days must be stored on the widget
        // above before this call.
        String message = buildHardwareMessage();
        widget.setValue(message);

        // The write is sent only when a pin is set, the data streams load and one matches the
        // widget's stream ID. Otherwise the message is only stored on the widget.
        if (widget.isPinNotEmpty()) {
            WidgetDataStream[] dss = loadDataStreams();
            if (dss != null) {
                WidgetDataStream ds = WidgetDataStream.find(dss, widget.getDataStreamId());
                if (ds != null) {
                    // Group dashboards need the group variant of the write action. All other
                    // dashboard types use the plain write.
                    if (dashboardType == DashBoardType.GROUP) {
                        sendOrQueue(WriteGroupValueAction.obtain(widget.getTargetId(), widgetId, ds, message));
                    } else {
                        sendOrQueue(WriteValueAction.obtain(widget.getTargetId(), widgetId, ds, message));
                    }
                }
            }
        }

        // The base result is returned only after the widget has been fully updated.
        super.returnResult();
    }

    @Override
    protected void bindWidget(@NonNull TimeInput widget) {
        super.bindWidget(widget);
        applyWidgetSettings(widget);

        // Allows several days to be selected, starting from the days copied in
        // applyWidgetSettings.
        if (widget.isDayOfWeekAllowed()) {
            daysSwitch.setOneDaySelection(false);
            daysSwitch.setSelected(selectedDays);
        } else {
            findViewById(ViewIds.daysContainer).setVisibility(View.GONE);
        }

        // The stop button is wired only when start/stop is allowed, while the start button below
        // is always wired.
        if (widget.isStartStopAllowed()) {
            updateTimeButton(stopButton, stopTime);
            stopButton.setOnClickListener(this::onStopClicked);
        } else {
            findViewById(ViewIds.startStopContainer).setVisibility(View.GONE);
        }

        if (widget.isTimezoneAllowed()) {
            timezoneButton.setOnClickListener(this::onTimezoneClicked);
            timezoneButton.setText(TextFormats.getTimeZoneLabel(timezoneId));
        } else {
            findViewById(ViewIds.timezoneContainer).setVisibility(View.GONE);
        }

        updateTimeButton(startButton, startTime);
        startButton.setOnClickListener(this::onStartClicked);
    }

    private void applyWidgetSettings(@NonNull TimeInput widget) {
        // A null or empty name falls back to the device zone. An unparseable one such as
        // "Nowhere/Foo" makes ZoneId.of throw a DateTimeException, which also falls back to the
        // device zone.
        if (TextUtils.isEmpty(widget.getTzName())) {
            timezoneId = ZoneId.systemDefault().getId();
        } else {
            ZoneId zoneId;
            try {
                zoneId = ZoneId.of(widget.getTzName());
            } catch (IllegalArgumentException | DateTimeException e) {
                zoneId = ZoneId.systemDefault();
            }
            timezoneId = zoneId.getId();
        }

        // Must run after timezoneId is resolved, because the stored seconds are interpreted in
        // that zone.
        startTime = Time.createTimeFromTZ(widget.getStartAt(), timezoneId);
        stopTime = Time.createTimeFromTZ(widget.getStopAt(), timezoneId);

        // Copies the days so changes made on this screen don't alias the widget's own array.
        selectedDays = ArrayUtils.clone(widget.getDays());
    }

    private void showTimePicker(@NonNull Time initTime, String tag) {
        // The tag travels through the dialog and comes back in onTimerSet to tell the start time
        // from the stop time.
        TimerTimeDialog.newInstance(initTime, widget.isSunsetSunriseAllowed(), tag)
                .setUse24Hour(widget.is24HourFormat()).setSecondsShown(widget.isSecondsAllowed()).show(getSupportFragmentManager(), "TimePicker");
    }

    private void updateTimeButton(@NonNull ThemedButton timeButton, @NonNull Time time) {
        // Sunrise and sunset take priority over a clock label. When the widget is not yet bound,
        // the text is left unchanged.
        if (time.isSunrise()) {
            timeButton.setText(StringIds.sunrise);
        } else if (time.isSunset()) {
            timeButton.setText(StringIds.sunset);
        } else if (widget != null) {
            timeButton.setText(time.toString(widget.is24HourFormat(), widget.isSecondsAllowed()));
        }
        // The button is shown as selected only when the time is not "never".
        timeButton.setSelected(!time.isNever());
    }

    private void onStartClicked(View v) {
        showTimePicker(startTime, "start");
    }

    private void onStopClicked(View v) {
        showTimePicker(stopTime, "stop");
    }

    private void onTimezoneClicked(View v) {
        showTimezonePicker();
    }

    @Override
    public void onTimerSet(Time time, String tag) {
        // Tags match those given in onStartClicked and onStopClicked. Any other tag is ignored.
        if ("start".equals(tag)) {
            startTime = time;
            updateTimeButton(startButton, time);
        } else if ("stop".equals(tag)) {
            stopTime = time;
            updateTimeButton(stopButton, time);
        }
    }

    public void showTimezonePicker() {
        TimeZoneDialog.newInstance(timezoneId).show(getSupportFragmentManager(), "TimeZonPicker");
    }

    @Override
    public void onZoneSelected(String timeZoneId) {
        // Only the ID and label change here. The times are converted with the new zone when
        // returnResult runs.
        timezoneId = timeZoneId;
        timezoneButton.setText(TextFormats.getTimeZoneLabel(timeZoneId));
    }

    @Override
    protected boolean isResultOnBack() {
        return false;
    }

    /**
     * Normalises timezoneId and writes it back, then joins the widget's days with commas in stored
     * order. For example, [1,3,5] gives "1,3,5", and the result is "" when days are not allowed or
     * none are set.
     */
    private String buildHardwareMessage() {
        ZoneId zoneId;
        try {
            zoneId = ZoneId.of(timezoneId);
        } catch (IllegalArgumentException | DateTimeException e) {
            zoneId = ZoneId.systemDefault();
        }
        timezoneId = zoneId.getId();

        String daysString = "";
        int[] days = widget.getDays();
        if (widget.isDayOfWeekAllowed() && days.length != 0) {
            StringBuilder daysStringBuilder = new StringBuilder();
            for (int day : days) {
                if (daysStringBuilder.length() > 0) {
                    daysStringBuilder.append(",");
                }
                daysStringBuilder.append(day);
            }
            daysString = daysStringBuilder.toString();
        }

        return HardwareMessage.create(
                startTime.toSecondsInTZasString(timezoneId),
                stopTime.toSecondsInTZasString(timezoneId),
                timezoneId,
                daysString,
                zoneId.getRules().getOffset(Instant.now()).getTotalSeconds()
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutHelper.onConfigurationChanged(getLifecycle(), newConfig, isInMultiWindow());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Applies the width rule once with the configuration the activity starts with, since
        // onConfigurationChanged only fires on later changes.
        layoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindow());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        layoutHelper.onConfigurationChanged(getLifecycle(), newConfig, isInMultiWindowMode);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(DrawableIds.drawableId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Done saves and finishes. The home button finishes with RESULT_CANCELED and saves
        // nothing.
        if (id == ViewIds.doneAction) {
            returnResult();
            finish();
            return true;
        } else if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
