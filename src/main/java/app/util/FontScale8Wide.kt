/*
 * Scale factors for wide 8-column grids; SMALL and any other unlisted size get 0.7, and the three
 * largest sizes get 2.
 */
package app.util

import com.zenbefen.android.model.enums.FontSize

class FontScale8Wide : FontScale {

    override fun getScale(fontSize: FontSize): Float {
        return when (fontSize) {
            FontSize.MEDIUM, FontSize.XMEDIUM -> 1f
            FontSize.LARGE, FontSize.XLARGE, FontSize.XXLARGE -> 2f
            FontSize.AUTO -> 2f
            else -> 0.7f
        }
    }
}
