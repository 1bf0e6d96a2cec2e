/*
 * Chooses the size-rule factory for a grid mode: WidgetSizeRegistry for COLUMNS_24,
 * Columns8SpecFactory for COLUMNS_8, built new on each call.
 */
package app.valuetext

import com.zenbefen.android.model.additional.GridMode

object GridLayoutFactory {

    fun factoryFor(gridMode: GridMode): WidgetSpecFactory {
        return when (gridMode) {
            GridMode.COLUMNS_24 -> WidgetSizeRegistry()
            GridMode.COLUMNS_8 -> Columns8SpecFactory()
        }
    }
}
