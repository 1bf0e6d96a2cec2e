/*
 * Gives text scale factors for wide 24-column grids, letting neighbouring sizes share one value;
 * sizes not listed fall back to 0.5.
 */
package app.util

import com.zenbefen.android.model.enums.FontSize

class FontScale24Wide : FontScale {

    override fun getScale(fontSize: FontSize): Float {
        return when (fontSize) {
            FontSize.SMALL -> 0.6f
            FontSize.MEDIUM, FontSize.XMEDIUM -> 0.9f
            FontSize.LARGE, FontSize.XLARGE, FontSize.XXLARGE -> 1.59f
            FontSize.AUTO -> 2f
            else -> 0.5f
        }
    }
}
