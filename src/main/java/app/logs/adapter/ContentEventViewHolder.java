/*
 * Shows one content log event row: a relative timestamp in the footer, an optional description as
 * the title, a type label in detail, an optional subtitle, and an action button that opens a URL
 * in WebViewActivity. The constructor wires the click handler, registers a TouchAreaExpander as a
 * layout change listener and styles the views once from the current theme. That styling caches a
 * color per EventType ordinal and gives the divider an oval, white-stroked border. bind recolors
 * that border and the detail text from the cache, and sets the visibility of every optional view
 * so a recycled holder keeps nothing from its previous event.
 */
package app.logs.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.ui.activity.WebViewActivity;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.ThemedTextButton;

import app.binding.ButtonPanelBinding;
import app.core.ThemesManager;
import app.util.DimenUtils;
import app.util.RelativeDateFormatter;
import app.util.TimeUtils;

import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;

import resid.DimenIds;
import resid.StringIds;

import java.time.ZoneId;
import java.time.ZonedDateTime;

class ContentEventViewHolder extends RecyclerView.ViewHolder {

  /**
   * Color per EventType ordinal, filled once from the theme that is current at construction; bind
   * only reads it, so a later theme switch reaches only holders created afterwards.
   */
  private final SparseIntArray typeColors = new SparseIntArray();
  private final int strokeWidth;

  final ButtonPanelBinding binding;

  ContentEventViewHolder(ButtonPanelBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
    binding.button.setOnClickListener(ContentEventViewHolder::openLink);
    // widen the button's touch area within the row
    itemView.addOnLayoutChangeListener(
        new TouchAreaExpander(
            binding.button, itemView, DimenUtils.dpToPx(12f, itemView.getContext())));
    // Assigned before applyTheme runs, because applyTheme strokes the divider with it; bind reuses
    // the same width, so recoloring keeps the border size.
    strokeWidth = binding.getRoot().getResources().getDimensionPixelSize(DimenIds.sizeMedium);
    applyTheme();
  }

  private static void openLink(View view) {
    // The tag holds the action URL that bind sets; instanceof also skips a null tag, and the
    // button's text becomes the page title.
    if (view.getTag() instanceof String) {
      String url = (String) view.getTag();
      WebViewActivity.openUrl(view.getContext(), url, ((ThemedTextButton) view).getText().toString());
    }
  }

  private void applyTheme() {
    AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
    ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle =
        appTheme.provisioning.getDeviceSetupScreenStyle();

    binding.detail.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentDeviceNameTextStyle());
    binding.subtitle.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentDeviceNameTextStyle());
    // Runs after the subtitle's style is applied, so the fixed 12sp takes precedence over any size
    // that style sets.
    binding.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

    binding.footer.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());
    binding.title.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());

    for (EventType eventType : EventType.values()) {
      typeColors.put(eventType.ordinal(), eventType.getColor(appTheme));
    }

    // The white stroke is only a starting value; bind restrokes this same drawable with the event
    // type's color.
    GradientDrawable border = new GradientDrawable();
    border.setShape(GradientDrawable.OVAL);
    border.setStroke(strokeWidth, Color.WHITE);
    border.setColor(Color.TRANSPARENT);
    binding.divider.setBackground(border);
  }

  protected void bind(LogEvent event) {
    ZonedDateTime eventTs = TimeUtils.toLocalZone(event.getTs());
    binding.footer.setText(
        RelativeDateFormatter.INSTANCE.formatRelativeDate(
            binding.footer.getContext(), StringIds.eventTimeFormat, eventTs, ZoneId.systemDefault()));

    String description = event.getDescription();
    // Null or empty hides the title; a recycled holder may arrive with it hidden, so the other
    // branch re-shows it.
    if (TextUtils.isEmpty(description)) {
      if (binding.title.getVisibility() != View.GONE) binding.title.setVisibility(View.GONE);
    } else {
      binding.title.setText(description);
      if (binding.title.getVisibility() != View.VISIBLE) binding.title.setVisibility(View.VISIBLE);
    }

    int color = typeColors.get(event.getEventType().ordinal());
    // Recolors only while the background is still the GradientDrawable installed in applyTheme.
    if (binding.divider.getBackground() instanceof GradientDrawable) {
      ((GradientDrawable) binding.divider.getBackground()).setStroke(strokeWidth, color);
    }
    binding.detail.setTextColor(color);
    // ONLINE and OFFLINE get fixed strings; every other type shows the event's own name.
    switch (event.getEventType()) {
      case ONLINE:
        binding.detail.setText(StringIds.eventOnline);
        break;
      case OFFLINE:
        binding.detail.setText(StringIds.eventOffline);
        break;
      default:
        binding.detail.setText(event.getName());
        break;
    }

    if (event instanceof ContentEvent) {
      ContentEvent contentEvent = (ContentEvent) event;

      if (TextUtils.isEmpty(contentEvent.getSubtitle())) {
        if (binding.subtitle.getVisibility() != View.GONE) {
          binding.subtitle.setVisibility(View.GONE);
        }
      } else {
        binding.subtitle.setText(contentEvent.getSubtitle());
        if (binding.subtitle.getVisibility() != View.VISIBLE) {
          binding.subtitle.setVisibility(View.VISIBLE);
        }
      }

      // The button needs both an action title and a URL; if either is empty it is hidden and its
      // previous tag stays in place while hidden.
      if (TextUtils.isEmpty(contentEvent.getActionTitle())
          || TextUtils.isEmpty(contentEvent.getActionUrl())) {
        if (binding.button.getVisibility() != View.GONE) {
          binding.button.setVisibility(View.GONE);
        }
      } else {
        binding.button.setTag(contentEvent.getActionUrl());
        binding.button.setText(contentEvent.getActionTitle());
        if (binding.button.getVisibility() != View.VISIBLE) {
          binding.button.setVisibility(View.VISIBLE);
        }
      }
    } else {
      // A plain LogEvent has no subtitle or action, so both views are hidden to clear what a
      // previous ContentEvent showed.
      if (binding.subtitle.getVisibility() != View.GONE) binding.subtitle.setVisibility(View.GONE);
      if (binding.button.getVisibility() != View.GONE) binding.button.setVisibility(View.GONE);
    }
  }
}
