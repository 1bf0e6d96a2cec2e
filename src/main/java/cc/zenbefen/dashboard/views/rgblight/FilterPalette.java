/*
 * Shared filter behaviour, subclassed by SolidPalette and HuePalette. Drawables always get a dark
 * filter and paints a grey one, whatever colour or on/off state is passed. The validity and
 * centre-mark checks defer to PaletteFactory, which accepts every colour and always reports a
 * centre mark.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

abstract class FilterPalette implements Palette {

    private static final int GREY_TONE = 0xFFCCCCCC;
    private static final int DARK_TONE = 0xFF444444;
    private final PorterDuffColorFilter greyFilter;
    private final PorterDuffColorFilter darkFilter;

    FilterPalette() {
        super();
        greyFilter = new PorterDuffColorFilter(GREY_TONE, PorterDuff.Mode.SRC_ATOP);
        darkFilter = new PorterDuffColorFilter(DARK_TONE, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public float getRadiusRatio() {
        return 0.5f;
    }

    @Override
    public boolean isValidColor(int color) {
        return PaletteFactory.isValidColor(this, color);
    }

    @Override
    public boolean hasCenterMark() {
        return PaletteFactory.hasCenterMark(this);
    }

    @Override
    public void applyFilter(Drawable drawable, int color, boolean enabled) {
        // Reference comparison against the one cached filter, so the drawable is touched only when
        // another filter is installed.
        if (drawable.getColorFilter() != darkFilter) {
            drawable.setColorFilter(darkFilter);
        }
    }

    @Override
    public void setPaintFilter(Paint paint, int colorValue) {
        if (paint.getColorFilter() != greyFilter) {
            paint.setColorFilter(greyFilter);
        }
    }

}
