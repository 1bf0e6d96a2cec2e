/*
 * Shows a device's online or offline state in one row: a status label, an icon glyph, and
 * optionally a smaller line with the time of the last change. The constructor picks a time pattern
 * from the device's 12/24-hour setting and styles the row from the current theme once. After that,
 * bindStatus only sets text, visibility and icon on each bind.
 */
package metafield;

import cc.zenbefen.widget.ThemeUtils;

import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.IconRowBinding;
import app.core.FontManager;
import app.core.ThemesManager;
import app.util.RelativeDateFormatter;
import app.util.TimeUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.Status;

import java.time.format.DateTimeFormatter;

import resid.StringIds;

class DeviceStatusViewHolder extends RecyclerView.ViewHolder {

    private final IconRowBinding binding;

    /**
     * Chosen once in the constructor and final, so this holder keeps the pattern that matched the
     * 24-hour setting when it was created.
     */
    private final DateTimeFormatter timeFormatter;

    DeviceStatusViewHolder(@NonNull IconRowBinding binding) {
        super(binding.getRoot());

        this.binding = binding;
        this.timeFormatter = DateFormat.is24HourFormat(itemView.getContext()) ? RelativeDateFormatter.INSTANCE.getPatternFormatter("HH:mm MMM d, yyyy") :
                RelativeDateFormatter.INSTANCE.getPatternFormatter("hh:mm a MMM d, yyyy");
        applyTheme();
    }

    private void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        binding.divider.onThemeLoaded(appTheme);
        binding.label.onThemeLoaded(appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());
        binding.value.applyTextStyle(appTheme, textStyle);
        binding.title.applyTextStyle(appTheme, textStyle);
        // The title is sized at half the theme text size, so a 16sp style gives an 8sp timestamp
        // line while value keeps the full 16sp.
        binding.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getSize() / 2f);
        ThemeUtils.applyTextStyle(binding.icon, appTheme, textStyle);
        // bindStatus sets the icon from string resources, so the icon view is given the icon
        // typeface rather than the theme's text face.
        binding.icon.setTypeface(FontManager.getInstance().getIconTypeface(binding.icon.getContext()));
    }

    /**
     * Any status other than ONLINE takes the offline branch. A time of zero or less counts as
     * unknown and hides the timestamp line. A known time is converted to the local zone before it
     * is formatted into the status_time string.
     */
    void bindStatus(Status status, long lastOnlineTime, long lastOfflineTime) {
        Resources resources = binding.value.getResources();
        if (status == Status.ONLINE) {
            binding.value.setText(StringIds.status_online);
            // Both branches set title visibility because a recycled holder may still show the line
            // from its previous bind; GONE collapses the row's space.
            if (lastOnlineTime <= 0) {
                binding.title.setVisibility(View.GONE);
            } else {
                binding.title.setVisibility(View.VISIBLE);
                binding.title.setText(resources.getString(StringIds.status_time,
                        timeFormatter.format(TimeUtils.toLocalZone(lastOnlineTime))));
            }

            binding.icon.setIcon(resources.getString(StringIds.icon_online));
        } else {
            // Offline with an unknown time uses its own label, status_offline_no_time, while
            // online with an unknown time keeps the plain online label.
            if (lastOfflineTime <= 0) {
                binding.value.setText(StringIds.status_offline_no_time);
                binding.title.setVisibility(View.GONE);
            } else {
                binding.value.setText(StringIds.status_offline);
                binding.title.setVisibility(View.VISIBLE);
                binding.title.setText(resources.getString(StringIds.status_time,
                        timeFormatter.format(TimeUtils.toLocalZone(lastOfflineTime))));
            }

            binding.icon.setIcon(resources.getString(StringIds.icon_offline));
        }
    }
}
