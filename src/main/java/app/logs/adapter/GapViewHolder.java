/*
 * Shows the time elapsed between two log events as compact text such as "1m 3d" or "2h 30min",
 * placed into the eventGapFormat string. bindGap measures from prev to event. Calendar parts (y, m
 * for months, d) come from the local dates. Only when none of them is positive are hours, minutes
 * and seconds taken from the exact duration.
 */
package app.logs.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;

import app.binding.TextViewBinding;
import app.core.ThemesManager;
import app.util.TimeUtils;

import com.zenbefen.android.model.device.LogEvent;

import resid.StringIds;

import java.time.Duration;
import java.time.Period;
import java.time.ZonedDateTime;

class GapViewHolder extends RecyclerView.ViewHolder {

  private final TextViewBinding binding;

  GapViewHolder(TextViewBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
    applyTheme();
  }

  private void applyTheme() {
    AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
    ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle =
        appTheme.provisioning.getDeviceSetupScreenStyle();
    binding.text.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());
  }

  protected void clear() {
    // Used by the adapter when a gap row has no valid pair of events.
    binding.text.setText("");
  }

  protected void bindGap(LogEvent event, LogEvent prev) {
    ZonedDateTime curTs = TimeUtils.toLocalZone(event.getTs());
    ZonedDateTime prevTs = TimeUtils.toLocalZone(prev.getTs());

    // Compares calendar dates only, so 23:50 to 00:10 on the next day yields 1d even though 20
    // minutes passed.
    Period datePeriod = Period.between(prevTs.toLocalDate(), curTs.toLocalDate());
    StringBuilder timePeriod = new StringBuilder();

    boolean isSameDate = true;
    int years = datePeriod.getYears();
    if (years > 0) {
      timePeriod.append(years).append('y');
      isSameDate = false;
    }
    int months = datePeriod.getMonths();
    if (months > 0) {
      if (timePeriod.length() > 0) timePeriod.append(' ');
      timePeriod.append(months).append('m');
      isSameDate = false;
    }
    int days = datePeriod.getDays();
    if (days > 0) {
      if (timePeriod.length() > 0) timePeriod.append(' ');
      timePeriod.append(days).append('d');
      isSameDate = false;
    }

    Duration duration = Duration.between(prevTs, curTs);
    if (isSameDate) {
      boolean isSameTime = true;
      // On the same date the duration is under a day; e.g. 10:00:00 to 12:30:15 gives 2h and
      // 30min.
      long hours = duration.toHours() % 24;
      if (hours > 0) {
        if (timePeriod.length() > 0) timePeriod.append(' ');
        timePeriod.append(hours).append('h');
        isSameTime = false;
      }
      long mins = duration.toMinutes() % 60;
      if (mins > 0) {
        if (timePeriod.length() > 0) timePeriod.append(' ');
        timePeriod.append(mins).append("min");
      }
      // Seconds appear only when no hours did: 10:00:00 to 10:05:10 gives "5min 10sec", while the
      // 15 seconds in the example above are dropped.
      if (isSameTime) {
        long secs = duration.getSeconds() % 60;
        if (secs > 0) {
          if (timePeriod.length() > 0) timePeriod.append(' ');
          timePeriod.append(secs).append("sec");
        }
      }
    }

    // Empty when every part is zero or negative, as when prev is later than event; the text is
    // then cleared instead of formatted.
    if (TextUtils.isEmpty(timePeriod)) {
      binding.text.setText("");
    } else {
      binding.text.setText(
          binding.text.getResources().getString(StringIds.eventGapFormat, timePeriod.toString()));
    }
  }
}
