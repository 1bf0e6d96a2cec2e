/*
 * Shows one Wi-Fi network row inside a TitleBlock and reports taps on it. The constructor caches
 * theme colors and alphas through applyTheme. bind then stores the network's SSID, BSSID, enabled
 * flag and secured flag, and picks the row icon: either a supplied icon or a layered
 * signal-strength drawable built by makeIcon. onClick passes the stored values to whichever
 * ItemClickListener was set last; the adapter sets it on bind and clears it on recycle.
 */
package app.wifiscan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import androidx.core.graphics.ColorUtils;
import app.provisioning2.IconIds;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.block.TitleBlock;

import com.zenbefen.android.utils.icons.IconManager;

final class NetworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TitleBlock titleBlock;

    private boolean secured;
    private boolean enabled;

    /**
     * These defaults are replaced by applyTheme before the first bind, because the constructor
     * calls it.
     */
    private int iconColor = 0xFFFFFFFF;
    private float iconAlpha = 1f;
    private float notSupportedAlpha = 1f;

    /**
     * Null until the first bind, and onClick ignores taps while either one is null.
     */
    private String ssid;
    private String bssid;

    private ItemClickListener listener;

    NetworkViewHolder(View itemView) {
        super(itemView);
        // The inflated item view must itself be a TitleBlock, or this cast throws
        // ClassCastException.
        this.titleBlock = (TitleBlock) itemView;

        itemView.setOnClickListener(this);

        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.findCurrentTheme();
        applyTheme(appTheme);
    }

    // Full-signal icon as a faded background, with the icon for the current level on top
    private static Drawable makeIcon(Context context, int level, int color, float iconAlpha, float notSupportedAlpha) {
        Drawable bgDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, IconIds.wifiSignal4));
        // The background alpha is the product of both alphas. For example, iconAlpha 0.3 and
        // notSupportedAlpha 0.5 give (int)(0.15 * 255) = 38 out of 255.
        DrawableCompat.setTint(bgDrawable, ColorUtils.setAlphaComponent(color, (int) (iconAlpha * notSupportedAlpha * 255f)));
        int res = iconResForLevel(level);
        Drawable levelDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, res));
        // The comparison is exact. Any value other than 1.0 replaces the level icon's alpha with
        // notSupportedAlpha * 255 (0.5 gives 127); at 1.0 the color keeps its own alpha.
        if (Float.compare(notSupportedAlpha, 1.0f) != 0) {
            DrawableCompat.setTint(levelDrawable, ColorUtils.setAlphaComponent(color, (int) (notSupportedAlpha * 255f)));
        } else {
            DrawableCompat.setTint(levelDrawable, color);
        }

        return new LayerDrawable(new Drawable[]{bgDrawable, levelDrawable});
    }

    /**
     * Buckets the level into five icons: 8 and above gives full bars, 6-7 gives three, 4-5 gives
     * two, 1-3 gives one, and anything below 1 gives the empty icon.
     */
    private static int iconResForLevel(int level) {
        if (level >= 8) {
            return IconIds.wifiSignal4;
        } else if (level >= 6) {
            return IconIds.wifiSignal3;
        } else if (level >= 4) {
            return IconIds.wifiSignal2;
        } else if (level >= 1) {
            return IconIds.wifiSignal1;
        }

        return IconIds.wifiSignal0;
    }

    /**
     * The values are only stored here; they show up on the next bind, not on a row already
     * displayed.
     */
    void applyTheme(AppTheme appTheme) {
        ProvisioningStyle.WiFiScanScreenStyle style = appTheme.provisioning.getWifiScanScreenStyle();
        this.iconColor = appTheme.parseColor(style.getDeviceIconColor());
        this.iconAlpha = style.getDeviceIconAlpha();
        this.notSupportedAlpha = appTheme.provisioning.getWifiScanScreenStyle().getNotSupportDeviceAlpha();
    }

    void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * An enabled row with no icon gets the signal drawable with no fading. An enabled row with an
     * icon gets iconColor and the supplied icon. A disabled row fades both its title and its
     * signal drawable by notSupportedAlpha.
     */
    void bind(WifiScanResult scanResult, boolean enabled, IconManager.Icon2 icon) {
        this.ssid = scanResult.ssid;
        this.bssid = scanResult.bssid;
        this.enabled = enabled;
        this.secured = scanResult.isSecured();

        titleBlock.setTitle(ssid);

        if (enabled) {
            if (icon == null) {
                titleBlock.lockIconColor();
                titleBlock.setIconPadding(0);

                Drawable drawable = makeIcon(titleBlock.getContext(), scanResult.level, iconColor, iconAlpha, 1f);
                titleBlock.setIcon(drawable);
            } else {
                titleBlock.setIconColor(iconColor);
                if (icon.type == 2) {
                    // Icons of type 2 get 6dp of padding, converted to pixels for this context;
                    // every other type gets none.
                    titleBlock.setIconPadding(DimenUtils.dpToPx(6f, titleBlock.getContext()));
                } else {
                    titleBlock.setIconPadding(0);
                }
                titleBlock.setIcon(icon);
            }
            titleBlock.setTitleAlpha(1f);
        } else {
            titleBlock.setTitleAlpha(notSupportedAlpha);
            titleBlock.lockIconColor();
            titleBlock.setIconPadding(0);

            Drawable drawable = makeIcon(titleBlock.getContext(), scanResult.level, iconColor, iconAlpha, notSupportedAlpha);
            titleBlock.setIcon(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null && ssid != null && bssid != null) {
            listener.onNetworkSelected(ssid, bssid, enabled, secured);
        }
    }

    interface ItemClickListener {
        void onNetworkSelected(String ssid, String bssid, boolean enabled, boolean secured);
    }
}
