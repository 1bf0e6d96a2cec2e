/*
 * Returns false for any palette, so BasePalette subclasses show no centre mark.
 */
package cc.zenbefen.dashboard.views.rgblight;

import androidx.annotation.NonNull;

public final class PaletteDefaults {

    public static boolean isOff(@NonNull ColoredPalette palette) {
        return false;
    }

}
