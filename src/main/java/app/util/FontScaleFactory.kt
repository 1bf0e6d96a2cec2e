/*
 * Picks one of four scale tables from the grid mode and the width flag, building a new instance on
 * every call.
 */
package app.util

import com.zenbefen.android.model.additional.GridMode

class FontScaleFactory {

    fun createFontScale(gridMode: GridMode, isWide: Boolean): FontScale {
        return when (gridMode) {
            GridMode.COLUMNS_24 -> if (isWide) FontScale24Wide() else FontScale24Narrow()
            GridMode.COLUMNS_8 -> if (isWide) FontScale8Wide() else FontScale8Narrow()
        }
    }
}
