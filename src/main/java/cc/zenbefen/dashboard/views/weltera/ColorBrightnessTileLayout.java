package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.widget.themed.ShapedImageView;

import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;

/**
 * Colour and brightness tile: a dimmer tile for the light's brightness, with the template's icon.
 */
public class ColorBrightnessTileLayout extends DimmerTileLayout {

    public ColorBrightnessTileLayout(Context context) {
        super(context);
    }

    public ColorBrightnessTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ShapedImageView createIconView() {
        return new ColorBrightnessImageView(getContext());
    }

    public ColorBrightnessImageView getIcon() {
        return (ColorBrightnessImageView) getIconView();
    }

    public void setIcon(ColorBrightnessTileTemplate template) {
        setIconDrawable(template.getIcon(), template.getIconColor());
    }

    /** Shows the light going off, or back on at full brightness, until the new value arrives. */
    public void onPowerToggled(boolean wasOn) {
        animateToLevel(wasOn ? 0 : 100);
    }
}
