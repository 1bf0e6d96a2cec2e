/*
 * Palette whose colour list can be replaced after construction.
 */
package cc.zenbefen.dashboard.views.rgblight;

import androidx.annotation.NonNull;

public interface ColoredPalette extends Palette {

    void setColors(@NonNull int[] newColors);

}
