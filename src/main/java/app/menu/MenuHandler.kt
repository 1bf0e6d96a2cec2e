/*
 * Declares two menu operations: opening a picker for a menu from a fragment, and applying a chosen
 * item index within a dashboard layout.
 */
package app.menu

import androidx.fragment.app.Fragment
import cc.zenbefen.dashboard.AbstractWidgetsDashboardLayout
import com.zenbefen.android.model.widget.interfaces.Menu

interface MenuHandler {

    fun openPicker(menu: Menu, fragment: Fragment)

    fun selectItem(
        menu: Menu,
        index: Int,
        fragment: Fragment,
        dashboardLayout: AbstractWidgetsDashboardLayout,
    )
}
