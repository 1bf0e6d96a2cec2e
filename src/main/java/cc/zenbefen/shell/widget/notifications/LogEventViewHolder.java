/*
 * Binds one LogEvent into a four-text row and reports taps by adapter position. The constructor
 * styles the texts and builds a rounded, stroked ColorStartGradientDrawable background once; bind
 * fills the texts and recolours the start area of that same drawable by event type. Taps go
 * through a PositionClickListener that NotificationsAdapter sets on each bind and clears on
 * recycle.
 */
package cc.zenbefen.shell.widget.notifications;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;

import app.core.ThemesManager;
import app.resid2.ClientStrings;
import app.resid2.DimenRes;
import app.ui.binding2.FourTextBinding;
import app.util.ColorUtils;
import app.util.DimenUtils;
import app.util.RelativeDateFormatter;
import app.util.TimeUtils;

import java.time.ZonedDateTime;

class LogEventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final FourTextBinding binding;

    /**
     * Null before binding and after recycling, in which case taps are ignored.
     */
    private PositionClickListener clickListener;

    LogEventViewHolder(final FourTextBinding binding) {
        super(binding.getRoot());

        this.binding = binding;

        // The whole row is the tap target, with this holder as its click handler.
        binding.getRoot().setOnClickListener(this);

        applyTheme();
    }

    private void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle = appTheme.provisioning.getDeviceSetupScreenStyle();

        binding.thirdText.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentDeviceNameTextStyle());
        binding.fourthText.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());
        binding.firstText.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentMetaValueTextStyle());
        binding.secondText.applyTextStyle(appTheme, deviceSetupScreenStyle.getRecentDeviceNameTextStyle());

        ColorStartGradientDrawable backgroundDrawable = new ColorStartGradientDrawable();
        // The coloured start area is large_spacing pixels wide.
        backgroundDrawable.setStartWidth(itemView.getResources().getDimensionPixelSize(DimenRes.large_spacing));

        int bgColor = appTheme.parseColor(deviceSetupScreenStyle.getRecentLayoutBg());
        backgroundDrawable.setColor(bgColor);
        // A 1 dp stroke, converted to pixels, uses a darker shade of the row's background colour.
        backgroundDrawable.setStroke(DimenUtils.dpToPx(1f, binding.getRoot().getContext()), ColorUtils.darkenColor(bgColor));
        // The corner radius is given in dp by the style and converted to pixels here.
        backgroundDrawable.setCornerRadius(DimenUtils.dpToPx(deviceSetupScreenStyle.getRecentDeviceCornersRadius(), itemView.getContext()));

        itemView.setBackground(backgroundDrawable);
    }

    public void setClickListener(PositionClickListener listener) {
        this.clickListener = listener;
    }

    void bind(LogEvent logEvent) {
        // The timestamp is moved to the device's local zone before being formatted as a medium
        // time.
        ZonedDateTime zonedDateTime = TimeUtils.toLocalZone(logEvent.getTs());
        binding.fourthText.setText(RelativeDateFormatter.INSTANCE.getMediumTimeFormatter().format(zonedDateTime));
        binding.firstText.setText(logEvent.getDescription());

        EventType eventType = logEvent.getEventType();
        // ONLINE and OFFLINE show fixed strings; every other event type shows the event's own
        // name.
        switch (eventType) {
            case ONLINE: {
                binding.thirdText.setText(ClientStrings.online);
                break;
            }
            case OFFLINE: {
                binding.thirdText.setText(ClientStrings.offline);
                break;
            }
            default:
                binding.thirdText.setText(logEvent.getName());
                break;
        }

        // Only the drawable installed by applyTheme is recoloured; any other background is left as
        // it is.
        if (itemView.getBackground() instanceof ColorStartGradientDrawable) {
            ColorStartGradientDrawable backgroundDrawable = (ColorStartGradientDrawable) itemView.getBackground();
            backgroundDrawable.setStartColor(eventType.getColor(ThemesManager.getInstance().findCurrentTheme()));
            // The left-to-right flag is false under a right-to-left layout, so the coloured strip
            // follows the layout direction.
            backgroundDrawable.setLeftToRight(!DimenUtils.isRtl(itemView.getContext()));
        }

        // The device name is looked up by the event's device id, not stored on the event.
        binding.secondText.setText(UserProfile.INSTANCE.getDeviceName(logEvent.getDeviceId()));
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // getAdapterPosition can be NO_POSITION while an update is pending;
            // handleLogEventClick ignores that value.
            clickListener.onPositionClick(getAdapterPosition());
        }
    }

}
