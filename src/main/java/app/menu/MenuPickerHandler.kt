/*
 * Implements MenuHandler for integer-valued menus by mapping between a label index and a value
 * offset from the stream's minimum. openPicker opens a dialog at the current value minus that
 * minimum. selectItem turns a chosen index back into minimum plus index, stores it on the menu,
 * refreshes the layout and, when allowed, sends a write action to the server.
 */
package app.menu

import androidx.fragment.app.Fragment
import app.dashboard.BaseDashboardFragment
import app.dialog2.ServerAwareFragment
import app.picker.MenuDialogFragment
import cc.zenbefen.dashboard.AbstractWidgetsDashboardLayout
import app.util.NumberParser
import com.zenbefen.android.model.datastream.datatype.IntValueType
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction
import com.zenbefen.android.model.widget.interfaces.Menu

class MenuPickerHandler : MenuHandler {

    override fun openPicker(menu: Menu, fragment: Fragment) {
        // Menus without labels get no picker.
        if (menu.labels.isNotEmpty()) {
            // The wheel position is the value minus the stream minimum, as selectItem stores it.
            val layout = (fragment as? BaseDashboardFragment)?.dashboardLayout as? AbstractWidgetsDashboardLayout
            // If the fragment has no layout, the stream is missing or its type is not integer, the
            // minimum falls back to 0; e.g. value "7" with minimum 5 opens at position 2.
            val min = (layout?.widgetDataStreamProvider?.getWidgetDataStream(menu)?.valueType as? IntValueType)?.min ?: 0
            val pickerFragment =
                MenuDialogFragment.newInstance(menu, NumberParser.parseInt(menu.value, 0) - min)
            pickerFragment.show(fragment.childFragmentManager, "MenuPicker")
        }
    }

    override fun selectItem(
        menu: Menu,
        index: Int,
        fragment: Fragment,
        dashboardLayout: AbstractWidgetsDashboardLayout,
    ) {
        val dataStream = dashboardLayout.widgetDataStreamProvider.getWidgetDataStream(menu) ?: return

        // only int value types are handled
        if (dataStream.valueType !is IntValueType) {
            return
        }

        // Indices outside the label list are ignored, so nothing is stored, refreshed or sent.
        if (index >= 0 && index < menu.labels.size) {
            // Example: minimum 5 and index 2 give "7".
            val value = (((dataStream.valueType as IntValueType).min + index)).toString()
            menu.value = value
            dashboardLayout.refreshMenu(menu)
            // The local value and refresh happen regardless, but the write goes out only when the
            // menu reports readiness and the fragment can reach the server.
            if (menu.isReadyForHardwareAction() && fragment is ServerAwareFragment) {
                fragment.sendAction(
                    WriteValueAction.obtain(menu.targetId, menu, dataStream, value),
                )
            }
        }
    }
}
