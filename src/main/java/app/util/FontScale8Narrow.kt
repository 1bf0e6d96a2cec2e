/*
 * Scale factors for narrow 8-column grids: the three largest sizes share 1, AUTO gives 2, and
 * unlisted sizes get 0.5.
 */
package app.util

import com.zenbefen.android.model.enums.FontSize

class FontScale8Narrow : FontScale {

    override fun getScale(fontSize: FontSize): Float {
        return when (fontSize) {
            FontSize.SMALL -> 0.6f
            FontSize.MEDIUM, FontSize.XMEDIUM -> 0.7f
            FontSize.LARGE, FontSize.XLARGE, FontSize.XXLARGE -> 1f
            FontSize.AUTO -> 2f
            else -> 0.5f
        }
    }
}
