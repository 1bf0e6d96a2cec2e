/*
 * Shows a resolved log event row: the type label in valueText, the event time in unitText, the
 * resolver and resolution time in maxText, and the resolution comment in labelText. The
 * constructor styles the views from the current theme, caches a color per EventType ordinal and
 * builds three drawables. These are an oval divider stroked in the INFORMATION color, a rounded
 * badge filled with that color behind minText, and an oval spacer. bind sets the texts and
 * restrokes only the spacer with the event type's color.
 */
package app.logs.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;

import app.binding.TextRowsBinding;
import app.core.ThemesManager;
import app.util.RelativeDateFormatter;
import app.util.TimeUtils;

import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;

import resid.DimenIds;
import resid.StringIds;

import java.time.ZoneId;
import java.time.ZonedDateTime;

class ResolvedEventViewHolder extends RecyclerView.ViewHolder {

  /**
   * Filled once in applyTheme for every EventType ordinal; bind only reads it.
   */
  private final SparseIntArray typeColors = new SparseIntArray();
  private final int strokeWidth;

  final TextRowsBinding binding;

  ResolvedEventViewHolder(TextRowsBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
    // Read before applyTheme, which strokes the divider and the spacer with it.
    strokeWidth = binding.getRoot().getResources().getDimensionPixelSize(DimenIds.sizeMedium);
    applyTheme();
  }

  private void applyTheme() {
    AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
    ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle =
        appTheme.provisioning.getDeviceSetupScreenStyle();

    binding.valueText.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentDeviceNameTextStyle());
    binding.unitText.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());
    binding.labelText.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaValueTextStyle());

    binding.minText.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());
    // Set after the style is applied, so the light color takes precedence over any color from the
    // style.
    binding.minText.setTextColor(appTheme.getLightColor());

    binding.maxText.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());

    for (EventType eventType : EventType.values()) {
      typeColors.put(eventType.ordinal(), eventType.getColor(appTheme));
    }

    // One INFORMATION color serves both the divider stroke and the badge fill, regardless of the
    // bound event's type.
    int textColor = EventType.INFORMATION.getColor(appTheme);
    // init border
    GradientDrawable border = new GradientDrawable();
    border.setShape(GradientDrawable.OVAL);
    border.setStroke(strokeWidth, Color.WHITE);
    border.setColor(Color.TRANSPARENT);
    border.setStroke(strokeWidth, textColor);
    binding.divider.setBackground(border);
    // init badge
    GradientDrawable infoBadge = new GradientDrawable();
    infoBadge.setShape(GradientDrawable.RECTANGLE);
    infoBadge.setStroke(0, 0);
    infoBadge.setColor(textColor);
    infoBadge.setCornerRadius(
        binding.maxText.getResources().getDimensionPixelSize(DimenIds.sizeSmall));
    binding.minText.setBackground(infoBadge);
    // init spacer
    GradientDrawable spacer = new GradientDrawable();
    spacer.setShape(GradientDrawable.OVAL);
    spacer.setStroke(strokeWidth, Color.WHITE);
    spacer.setColor(Color.TRANSPARENT);
    // Starts white; bind restrokes it per event, and it is the only drawable here that bind
    // touches.
    binding.spacer.setBackground(spacer);
  }

  protected void bind(LogEvent event) {
    // Both times move to the local zone and are formatted relative to the system default zone.
    ZonedDateTime resolvedTs = TimeUtils.toLocalZone(event.getResolvedAt());
    ZonedDateTime eventTs = TimeUtils.toLocalZone(event.getTs());

    // The formatted resolution time and getResolvedBy() fill the two arguments of
    // eventResolvedFormat.
    binding.maxText.setText(
        binding
            .maxText
            .getResources()
            .getString(
                StringIds.eventResolvedFormat,
                RelativeDateFormatter.INSTANCE.formatRelativeDate(
                    binding.maxText.getContext(),
                    StringIds.eventTimeFormat,
                    resolvedTs,
                    ZoneId.systemDefault()),
                event.getResolvedBy()));

    binding.unitText.setText(
        RelativeDateFormatter.INSTANCE.formatRelativeDate(
            binding.unitText.getContext(), StringIds.eventTimeFormat, eventTs, ZoneId.systemDefault()));

    binding.labelText.setText(event.getResolvedComment());

    if (binding.spacer.getBackground() instanceof GradientDrawable) {
      ((GradientDrawable) binding.spacer.getBackground())
          .setStroke(strokeWidth, typeColors.get(event.getEventType().ordinal()));
    }

    // ONLINE and OFFLINE show fixed strings; other types show the event's name.
    switch (event.getEventType()) {
      case ONLINE:
        binding.valueText.setText(StringIds.eventOnline);
        break;
      case OFFLINE:
        binding.valueText.setText(StringIds.eventOffline);
        break;
      default:
        binding.valueText.setText(event.getName());
        break;
    }
  }
}
