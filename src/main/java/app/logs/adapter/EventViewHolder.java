/*
 * Shows one ordinary log event row: a relative timestamp in detail, an optional description as the
 * title, and a type label in subtitle tinted with the event type's color, which also restrokes the
 * oval divider. The constructor styles the views once from the current theme and caches one color
 * per EventType ordinal; bind only reads that cache, so each holder keeps the theme it was built
 * with.
 */
package app.logs.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;

import app.binding.TextPanelBinding;
import app.core.ThemesManager;
import app.util.RelativeDateFormatter;
import app.util.TimeUtils;

import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;

import resid.DimenIds;
import resid.StringIds;

import java.time.ZoneId;
import java.time.ZonedDateTime;

class EventViewHolder extends RecyclerView.ViewHolder {

  private final SparseIntArray typeColors = new SparseIntArray();
  private final int strokeWidth;

  final TextPanelBinding binding;

  EventViewHolder(TextPanelBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
    // Read before applyTheme, which uses it for the divider's initial white stroke.
    strokeWidth = binding.getRoot().getResources().getDimensionPixelSize(DimenIds.sizeMedium);
    applyTheme();
  }

  private void applyTheme() {
    AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
    ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle =
        appTheme.provisioning.getDeviceSetupScreenStyle();

    binding.subtitle.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentDeviceNameTextStyle());
    binding.detail.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());

    binding.title.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());

    for (EventType eventType : EventType.values()) {
      typeColors.put(eventType.ordinal(), eventType.getColor(appTheme));
    }

    GradientDrawable border = new GradientDrawable();
    border.setShape(GradientDrawable.OVAL);
    border.setStroke(strokeWidth, Color.WHITE);
    border.setColor(Color.TRANSPARENT);
    binding.divider.setBackground(border);
  }

  protected void bind(LogEvent event) {
    ZonedDateTime eventTs = TimeUtils.toLocalZone(event.getTs());
    // Formats the event time, moved to the local zone, against the system default zone with the
    // eventTimeFormat string.
    binding.detail.setText(
        RelativeDateFormatter.INSTANCE.formatRelativeDate(
            binding.detail.getContext(), StringIds.eventTimeFormat, eventTs, ZoneId.systemDefault()));

    String description = event.getDescription();
    // Both branches set visibility because a recycled holder may arrive with the title either
    // hidden or shown.
    if (TextUtils.isEmpty(description)) {
      if (binding.title.getVisibility() != View.GONE) binding.title.setVisibility(View.GONE);
    } else {
      binding.title.setText(description);
      if (binding.title.getVisibility() != View.VISIBLE) binding.title.setVisibility(View.VISIBLE);
    }

    // applyTheme fills every EventType ordinal, so this lookup never falls back to the array's
    // default of 0.
    int color = typeColors.get(event.getEventType().ordinal());
    if (binding.divider.getBackground() instanceof GradientDrawable) {
      ((GradientDrawable) binding.divider.getBackground()).setStroke(strokeWidth, color);
    }
    binding.subtitle.setTextColor(color);
    // ONLINE and OFFLINE map to fixed strings; other types show the event's own name.
    switch (event.getEventType()) {
      case ONLINE:
        binding.subtitle.setText(StringIds.eventOnline);
        break;
      case OFFLINE:
        binding.subtitle.setText(StringIds.eventOffline);
        break;
      default:
        binding.subtitle.setText(event.getName());
        break;
    }
  }
}
