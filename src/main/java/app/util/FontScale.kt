/*
 * Contract that turns a font size choice into a text scale multiplier.
 */
package app.util

import com.zenbefen.android.model.enums.FontSize

interface FontScale {
    fun getScale(fontSize: FontSize): Float
}
