/*
 * Binds one scan result to a row whose root view is a TitleBlock, showing the SSID and an icon.
 * The tint colour and translucency come from the theme that is current when the holder is created.
 * bind then either uses a supplied icon or builds a two-layer signal drawable from the result's 0
 * to 9 level.
 */
package wifiscan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.block.TitleBlock;

import colors.ColorUtils;
import com.zenbefen.android.utils.icons.IconManager.Icon2;
import app.core.ThemesManager;
import provisioning.DrawableIds;
import app.util.DimenUtils;

final class WifiScanViewHolder extends RecyclerView.ViewHolder {

    private final TitleBlock titleBlock;

    private int tintColor = Color.WHITE;
    private float iconAlpha = 1.0f;

    WifiScanViewHolder(View itemView) {
        super(itemView);
        // The inflated row layout must have a TitleBlock as its root, or this cast throws.
        titleBlock = (TitleBlock) itemView;

        applyTheme(ThemesManager.getInstance().findCurrentTheme());
    }

    // Full-strength signal icon as a translucent background, the actual level on top
    private static Drawable buildIcon(Context context, int level, int tintColor, float alpha) {
        Drawable back = DrawableCompat.wrap(ContextCompat.getDrawable(context, DrawableIds.wifi_level_0));
        // Alpha is scaled from 0..1 to 0..255 with truncation; for example, 0.3 gives 76.
        DrawableCompat.setTint(back, ColorUtils.withAlpha(tintColor, (int) (alpha * 255)));

        int signalLevelDrawable = iconResForLevel(level);
        Drawable front = DrawableCompat.wrap(ContextCompat.getDrawable(context, signalLevelDrawable));
        DrawableCompat.setTint(front, tintColor);

        Drawable[] layers = new Drawable[2];
        layers[0] = back;
        layers[1] = front;
        return new LayerDrawable(layers);
    }

    private static int iconResForLevel(int level) {
        int signalLevel;

        // As the code stands, the level buckets are: 8-9 use wifi_level_0, 6-7 wifi_level_1, 4-5
        // wifi_level_2, 1-3 wifi_level_3 and 0 wifi_level_off.
        if (level >= 8) {
            signalLevel = DrawableIds.wifi_level_0;
        } else if (level >= 6) {
            signalLevel = DrawableIds.wifi_level_1;
        } else if (level >= 4) {
            signalLevel = DrawableIds.wifi_level_2;
        } else if (level >= 1) {
            signalLevel = DrawableIds.wifi_level_3;
        } else {
            signalLevel = DrawableIds.wifi_level_off;
        }

        return signalLevel;
    }

    /**
     * Changes only the stored colour and alpha; icons already drawn keep their look until the next
     * bind.
     */
    void applyTheme(AppTheme appTheme) {
        ProvisioningStyle.WiFiScanScreenStyle scanScreenStyle = appTheme.provisioning.getWifiScanScreenStyle();

        this.tintColor = appTheme.parseColor(scanScreenStyle.getDeviceIconColor());
        this.iconAlpha = scanScreenStyle.getDeviceIconAlpha();
    }

    void bind(WifiScanResult scan, Icon2 icon) {
        titleBlock.setTitle(scan.ssid);

        if (icon == null) {
            titleBlock.lockIconColor();
            titleBlock.setIconPadding(0);
            titleBlock.setIcon(buildIcon(titleBlock.getContext(), scan.level, tintColor, iconAlpha));
        } else {
            titleBlock.setIconColor(tintColor);
            if (icon.type == Icon2.FONT) {
                // Font icons get 6 dp of padding converted to pixels, while other icon types and
                // the built signal drawable get none.
                titleBlock.setIconPadding(DimenUtils.dpToPx(6.0f, titleBlock.getContext()));
            } else {
                titleBlock.setIconPadding(0);
            }
            titleBlock.setIcon(icon);
        }

        // Set on every bind, so a recycled row never keeps an alpha from an earlier use.
        titleBlock.setTitleAlpha(1.0f);
    }
}
