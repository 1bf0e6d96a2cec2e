/*
 * Maps a palette type to a new palette: 2 solid, 1 hue, 3 sweep and 4 segment, the last two seeded
 * with green, yellow and red. Both checks ignore their argument and always answer true.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

public final class PaletteFactory {

    public static Palette create(int type, Context context) {
        switch (type) {
            case 2:
                return new SolidPalette(context);
            case 1:
                return new HuePalette();
            case 3: {
                final SweepPalette sweep = new SweepPalette();
                sweep.setColors(new int[]{Color.GREEN, Color.YELLOW, Color.RED});
                return sweep;
            }
            case 4: {
                final SegmentPalette sweep = new SegmentPalette();
                sweep.setColors(new int[]{Color.GREEN, Color.YELLOW, Color.RED});
                return sweep;
            }
        }
        // Any other type, including 0, yields the full HSV wheel.
        return new HsvPalette();
    }

    public static boolean hasCenterMark(@NonNull Palette palette) {
        return true;
    }

    public static boolean isValidColor(@NonNull Palette palette, int color) {
        return true;
    }
}
