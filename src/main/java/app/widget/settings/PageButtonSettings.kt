/*
 * Edits how a widget button behaves (push, switch, page or QR) and, for page buttons, which page
 * it targets and how that page appears. bindViews looks up the views and decides from the
 * dashboard type and the application's features whether page and QR modes are offered. bindWidget
 * then copies the widget's button type and page info into the fields and controls. The mode
 * listeners, the page picker callback and onSaveValues all read and write the same fields, so
 * bindViews must run before bindWidget and before any saving.
 */
package app.widget.settings

import android.view.View
import app.base.BaseApplication
import app.dialog2.MessageDialogFragment
import app.picker.StringPickerFragment
import app.res2.StringRes
import app.res2.ViewIds
import app.widget.action.FeatureProvider
import cc.zenbefen.widget.block.PickerLayout
import cc.zenbefen.widget.themed.SegmentedTextSwitch
import com.zenbefen.android.model.Page
import com.zenbefen.android.model.UserProfile
import com.zenbefen.android.model.datastream.DataType
import com.zenbefen.android.model.enums.DashBoardType
import com.zenbefen.android.model.enums.PageType
import com.zenbefen.android.model.widget.controllers.AbstractButton
import com.zenbefen.android.model.widget.controllers.ButtonType
import com.zenbefen.android.model.widget.controllers.PageAppearanceAnimation
import com.zenbefen.android.model.widget.controllers.PageInfo

abstract class PageButtonSettings<T : AbstractButton>(id: Int, vararg types: DataType) : AbstractSwitchSettingsFragment<T>(id, *types), StringPickerFragment.OnStringSelectedListener {

    /**
     * Stays false until bindViews sets it. When false, the mode switch holds only push and switch,
     * so positions 2 and 3 never reach onModeSelected.
     */
    private var pageFeatureEnabled: Boolean = false
    private lateinit var separatorPage: View
    private lateinit var layoutPage: View
    private lateinit var pickerPage: PickerLayout
    private lateinit var segmentedSwitchMode: SegmentedTextSwitch

    private lateinit var layoutPageAnimation: View
    private lateinit var segmentedSwitchPageAnimation: SegmentedTextSwitch

    /**
     * These working copies are changed by the listeners and written to the widget in onSaveValues.
     * A pageId of -1 means no target page is chosen.
     */
    private var buttonType: ButtonType = ButtonType.PUSH
    private var pageId: Int = -1
    private var pageAnimation: PageAppearanceAnimation = PageAppearanceAnimation.SLIDE_TO_TOP

    override fun bindViews(rootView: View) {
        super.bindViews(rootView)
        separatorPage = rootView.findViewById<View>(ViewIds.separator_page_block)!!
        layoutPage = rootView.findViewById<View>(ViewIds.layout_page_picker)!!
        pickerPage = layoutPage.findViewById<PickerLayout>(ViewIds.picker_page)!!
        pickerPage.setOnClickListener { view -> onPickerClicked(view) }

        layoutPageAnimation = rootView.findViewById<View>(ViewIds.layout_page_animation)!!
        segmentedSwitchPageAnimation = layoutPageAnimation.findViewById<SegmentedTextSwitch>(ViewIds.switch_page_animation)!!
        segmentedSwitchPageAnimation.setIconFontSupport(true)
        segmentedSwitchPageAnimation.setOptions(intArrayOf(
            StringRes.page_animation_default_label,
            StringRes.page_animation_alternative_label))
        // The switch starts on the first animation until bindWidget selects the widget's stored
        // one.
        segmentedSwitchPageAnimation.setSelectedIndex(0)
        segmentedSwitchPageAnimation.setOnSelectionChangedListener { index -> onAnimationSelected(index) }

        val dashBoardType = dashboardType
        // Only tile and page dashboards consult the feature settings; every other dashboard type
        // gets page mode.
        val pageTypeAllowed = (dashBoardType == DashBoardType.TILE || dashBoardType == DashBoardType.PAGE)

        if (pageTypeAllowed) {
            // An application that does not implement FeatureProvider leaves page mode on.
            val application = requireActivity().application as BaseApplication
            // the page mode can be turned off by the app's feature settings
            pageFeatureEnabled = if (application is FeatureProvider) {
                application.getFeatures().isPageModeEnabled()
            } else {
                true
            }
        } else {
            pageFeatureEnabled = true
        }

        // Switch positions map to modes as 0 push, 1 switch, 2 page and 3 QR. The last two exist
        // only when page mode is on.
        segmentedSwitchMode = rootView.findViewById<SegmentedTextSwitch>(ViewIds.segmented_switch_mode)!!
        if (pageFeatureEnabled) {
            segmentedSwitchMode.setOptions(intArrayOf(
                StringRes.button_mode_push,
                StringRes.button_mode_switch,
                StringRes.button_mode_page,
                StringRes.button_mode_qr))
        } else {
            segmentedSwitchMode.setOptions(intArrayOf(
                StringRes.button_mode_push,
                StringRes.button_mode_switch))
            // With page mode off, the page blocks are hidden here. Position 2 is not offered, so
            // onModeSelected has no path that shows them again.
            separatorPage.visibility = View.GONE
            layoutPage.visibility = View.GONE
            layoutPageAnimation.visibility = View.GONE
        }
        segmentedSwitchMode.setOnSelectionChangedListener { index -> onModeSelected(index) }
    }

    override fun bindWidget(widget: T) {
        super.loadValueSettings(widget)

        // Besides choosing the switch index, each branch sets the page blocks' visibility to match
        // the stored type.
        buttonType = widget.buttonType
        val index = when (buttonType) {
            ButtonType.PAGE -> {
                separatorPage.visibility = View.VISIBLE
                layoutPage.visibility = View.VISIBLE
                layoutPageAnimation.visibility = View.VISIBLE
                // Without page mode only two options exist, so a stored PAGE type shows position 0
                // while buttonType still holds PAGE until the user picks a mode.
                if (pageFeatureEnabled) 2 else 0
            }
            ButtonType.PUSH -> {
                separatorPage.visibility = View.GONE
                layoutPage.visibility = View.GONE
                layoutPageAnimation.visibility = View.GONE
                0
            }
            ButtonType.SWITCH -> {
                separatorPage.visibility = View.GONE
                layoutPage.visibility = View.GONE
                layoutPageAnimation.visibility = View.GONE
                1
            }
            ButtonType.QR -> {
                separatorPage.visibility = View.GONE
                layoutPage.visibility = View.GONE
                layoutPageAnimation.visibility = View.GONE
                // Like page, QR is not offered when page mode is off.
                if (pageFeatureEnabled) 3 else 0
            }
            else -> {
                separatorPage.visibility = View.GONE
                layoutPage.visibility = View.GONE
                layoutPageAnimation.visibility = View.GONE
                0
            }
        }
        segmentedSwitchMode.setSelectedIndex(index)

        // A widget without page info keeps pageId at -1 and the default animation.
        widget.pageInfo?.let { pageInfo ->
            pageId = pageInfo.pageId
            pageAnimation = pageInfo.animationType
            // Shows the target's name by looking it up among the current template's widget pages.
            // If the profile, template or page is missing, the picker text is left unchanged.
            UserProfile.INSTANCE.getWelteRaWithWidgets()?.getTemplateById(templateId)
                ?.getPage(PageType.WIDGET, pageInfo.pageId)?.let {
                    pickerPage.setText(it.name)
                }
            // The animation switch position equals the enum ordinal, the inverse of
            // onAnimationSelected.
            segmentedSwitchPageAnimation.setSelectedIndex(pageInfo.animationType.ordinal)
        }
    }

    override fun onSaveValues() {
        super.onSaveValues()
        widget.buttonType = buttonType
        // Page info is kept only for page buttons; saving any other mode clears it from the
        // widget.
        widget.pageInfo = if (buttonType == ButtonType.PAGE) {
            PageInfo(pageId, pageAnimation)
        } else {
            null
        }
    }

    override fun onStringItemSelected(index: Int, value: String) {
        pickerPage.setText(value)
        // A negative index clears the target.
        if (index < 0) {
            pageId = -1
        } else {
            // The index points into the list built by showPagePicker, so this code must rebuild
            // that list the same way: same template, same skipped id, same order. For example,
            // with pages of ids 4, 7 and 9 and a skipId of 7, index 1 resolves to id 9.
            val skipId = if (dashboardType == DashBoardType.PAGE && pageType == PageType.WIDGET) {
                super.pageId
            } else {
                -1
            }

            // If the template or its pages cannot be found, pageId keeps its previous value.
            val pages = UserProfile.INSTANCE.getWelteRaWithWidgets()?.getTemplateById(templateId)?.widgetPages ?: return

            val filtered = mutableListOf<Page>()
            for (page in pages) {
                if (page.id != skipId) {
                    filtered.add(page)
                }
            }

            pageId = filtered.toTypedArray()[index]?.id ?: return
        }
    }

    /*
      Event handling
    */

    private fun onAnimationSelected(position: Int) {
        // The animation switch has two options, so positions 0 and 1 select the first two
        // constants by ordinal.
        pageAnimation = PageAppearanceAnimation.values()[position]
    }

    private fun onModeSelected(position: Int) {
        // Positions follow the option order set in bindViews. Hiding is skipped when page mode is
        // off because the blocks are already hidden.
        when (position) {
            0 -> {
                if (pageFeatureEnabled) {
                    separatorPage.visibility = View.GONE
                    layoutPage.visibility = View.GONE
                    layoutPageAnimation.visibility = View.GONE
                }
                buttonType = ButtonType.PUSH
            }
            1 -> {
                if (pageFeatureEnabled) {
                    separatorPage.visibility = View.GONE
                    layoutPage.visibility = View.GONE
                    layoutPageAnimation.visibility = View.GONE
                }
                buttonType = ButtonType.SWITCH
            }
            // This is the only case that reveals the page picker and animation blocks.
            2 -> {
                separatorPage.visibility = View.VISIBLE
                layoutPage.visibility = View.VISIBLE
                layoutPageAnimation.visibility = View.VISIBLE
                buttonType = ButtonType.PAGE
            }
            3 -> {
                if (pageFeatureEnabled) {
                    separatorPage.visibility = View.GONE
                    layoutPage.visibility = View.GONE
                    layoutPageAnimation.visibility = View.GONE
                }
                buttonType = ButtonType.QR
            }
            else -> {
                if (pageFeatureEnabled) {
                    separatorPage.visibility = View.GONE
                    layoutPage.visibility = View.GONE
                    layoutPageAnimation.visibility = View.GONE
                }
                buttonType = ButtonType.PUSH
            }
        }
    }

    private fun onPickerClicked(view: View) {
        showPagePicker()
    }

    /*
      Dialogs
    */

    private fun showPagePicker() {
        // When the dashboard type is PAGE and the superclass's page type is WIDGET, the page id
        // held by the superclass is left out of the choices; otherwise -1 is used as the skip id.
        val skipId = if (dashboardType == DashBoardType.PAGE && pageType == PageType.WIDGET) {
            super.pageId
        } else {
            -1
        }
        val pages = UserProfile.INSTANCE.getWelteRaWithWidgets()?.getTemplateById(templateId)?.getWidgetPages()
        // A missing template or an empty page list shows an error message instead of the picker.
        if (pages == null || pages.isEmpty()) {
            MessageDialogFragment.newInstanceWithResId(StringRes.error_no_pages)
                .show(childFragmentManager, "message")
            return
        }

        val filtered = mutableListOf<Page>()
        for (page in pages) {
            if (page.id != skipId) {
                filtered.add(page)
            }
        }

        val names = filtered.map({ page -> page.name }).toTypedArray()
        // The list can still be empty after filtering, for example when the only page is the
        // skipped one.
        if (names.isEmpty()) {
            MessageDialogFragment.newInstanceWithResId(StringRes.error_no_pages)
                .show(childFragmentManager, "message")
        } else {
            StringPickerFragment.newInstanceWithTitleRes(
                requireContext(),
                StringRes.page_picker_title,
                names,
                filtered.indexOfFirst { page -> page.id == pageId },
                false
            ).show(childFragmentManager, "page_picker")
        }
    }

}
