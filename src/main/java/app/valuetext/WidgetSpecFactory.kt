/*
 * Single-method interface mapping a WidgetType to its size spec, so a lambda can implement it.
 */
package app.valuetext

import com.zenbefen.android.model.enums.WidgetType

fun interface WidgetSpecFactory {
    fun specFor(widgetType: WidgetType): WidgetSizeSpec
}
