/*
 * Draws one palette cell: a shared background drawable shows the palette's colours in the
 * adapter's mode, and a check icon marks selection. The constructor builds the drawable and styles
 * it from the theme current at that moment. bind updates the drawable only when the colour
 * contents change, and a tap forwards the bound colours to the listener set by the adapter.
 */
package app.palette;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.views.rgblight.AnimationModeBackgroundDrawable;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

import app.core.ThemesManager;

import widgetintent.DimenIds;
import widgetintent.ViewIds;

import java.util.Arrays;

import app.util.DimenUtils;

class PaletteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView icon;
    private int[] boundColors;
    private PaletteAdapter.OnPaletteSelectListener listener;

    /**
     * Created once per holder and reused across binds; only its mode, colours and tile colour
     * change.
     */
    private AnimationModeBackgroundDrawable backgroundDrawable;

    PaletteViewHolder(@NonNull View itemView) {
        super(itemView);

        icon = itemView.findViewById(ViewIds.selectedIcon);

        itemView.setOnClickListener(this);

        backgroundDrawable = new AnimationModeBackgroundDrawable();

        // Cut size is 11/12 of the dimension; for example 24 px gives 22.0.
        backgroundDrawable.setCutSize(
                itemView.getResources().getDimensionPixelSize(DimenIds.dimenId) * 11 / 12.0F);
        // The 1 dp light grey outline keeps pale palettes visible against the tile.
        backgroundDrawable.setStrokeColor(Color.LTGRAY, DimenUtils.dpToPx(1.0F, itemView.getContext()));

        itemView.findViewById(ViewIds.paletteBackground).setBackground(backgroundDrawable);

        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.findCurrentTheme();
        // The theme is read once here, so a holder keeps its colours until it is recreated.
        bindTheme(itemView, appTheme);
    }

    private void bindTheme(View itemView, AppTheme appTheme) {
        itemView.setBackgroundColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

        icon.setImageDrawable(ThemeUtils.createPositiveLevelSizedIconStateDrawable(icon.getContext(), appTheme, AlertLevel.SECONDARY, true,
                itemView.getResources().getDimensionPixelSize(DimenIds.dimenId)));
        // The icon stays in its selected state; bind shows or hides it rather than toggling this
        // flag.
        icon.setSelected(true);

        backgroundDrawable.setTileColor(appTheme.widgetSettings.body.getBackgroundColor(appTheme));
    }

    void unbind() {
        boundColors = null;
        listener = null;
    }

    void setListener(PaletteAdapter.OnPaletteSelectListener listener) {
        this.listener = listener;
    }

    void bind(int[] colors, int mode, boolean isSelected) {
        // Compares contents to skip redrawing the drawable; after unbind boundColors is null, so
        // the next bind always redraws.
        if (!Arrays.equals(boundColors, colors)) {
            this.boundColors = colors;

            backgroundDrawable.setModeAndColors(mode, colors);
        }

        if (isSelected) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before a bind, or after unbind, are ignored.
        if (listener != null && boundColors != null) {
            listener.onSelected(boundColors);
        }
    }

}
