/*
 * Maps each font size to a text scale factor for the narrow 24-column grid; sizes not listed,
 * SMALL included, get 0.5.
 */
package app.util

import com.zenbefen.android.model.enums.FontSize

class FontScale24Narrow : FontScale {

    override fun getScale(fontSize: FontSize): Float {
        return when (fontSize) {
            FontSize.MEDIUM -> 0.6f
            FontSize.XMEDIUM -> 0.75f
            FontSize.LARGE -> 0.9f
            FontSize.XLARGE -> 1.2f
            FontSize.XXLARGE -> 1.59f
            FontSize.AUTO -> 2f
            else -> 0.5f
        }
    }
}
