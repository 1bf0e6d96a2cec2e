/*
 * Shows a form for a new page's name and, for device-info tabs, two sets of allowed viewers, then
 * sends a CreatePageAction to the server. The template id and page type arrive as fragment
 * arguments and are read in onViewCreated, so createPage depends on that step having run. The root
 * and sub viewer choices live in two boolean arrays whose positions match the viewers and
 * viewerLabels arrays. Switch listeners flip these flags, and createPage turns them back into
 * PageViewer arrays. A failed CREATE_PAGE response is answered here with an error dialog.
 */
package app.pages.ui

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.ui.binding3.CoordinatorSettingsBinding
import app.databinding.ThemedTextBinding
import app.core.ThemesManager
import app.dialog2.MessageDialogFragment
import app.dialog2.ServerAwareFragment
import app.res2.StringRes
import app.res2.ViewIds
import app.util.DimenUtils
import app.util.ResponseMessages
import cc.zenbefen.constructor.widget.PageCard.CornerStyle
import com.zenbefen.android.model.Page
import com.zenbefen.android.model.PageViewer
import com.zenbefen.android.model.enums.PageType
import com.zenbefen.android.model.protocol.Action
import com.zenbefen.android.model.protocol.ServerResponse
import com.zenbefen.android.model.protocol.action.page.CreatePageAction

/**
 * The fragment that allows user to specify page properties
 *
 */
class CreatePageFragment : ServerAwareFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every use outside those callbacks
     * goes through a safe call.
     */
    private var binding: CoordinatorSettingsBinding? = null

    /**
     * Stays -1 when the argument is absent, and is then sent to the server unchanged.
     */
    private var templateId: Int = -1
    /**
     * Replaced by the argument value in onViewCreated, so code that runs before that sees WIDGET.
     */
    private var pageType: PageType = PageType.WIDGET
    /**
     * Index i stands for viewers[i]. Only index 2 starts true, to match the setSelectedIndex(2)
     * preselection on both switches. The flags follow the switches only because each selection
     * callback flips exactly one entry.
     */
    private var rootSelections: Array<Boolean> = arrayOf(false, false, true)
    private var subSelections: Array<Boolean> = arrayOf(false, false, true)

    companion object Factory {

        // Parallel to viewers: the label at index i names the viewer at index i, and the switch
        // indices rely on this order.
        private val viewerLabels = intArrayOf(
            StringRes.page_viewer_admin, StringRes.page_viewer_staff, StringRes.page_viewer_user
        )

        private val viewers = arrayOf(PageViewer.ADMIN, PageViewer.STAFF, PageViewer.USER)

        /**
         * A special factory method to create a new instance of this fragment using the provided
         * parameters.
         *
         * @param templateId A valid template id.
         * @return A new instance of fragment CreatePageFragment.
         */
        fun newInstance(templateId: Int, pageType: PageType): CreatePageFragment {
            // Arguments outlive the fragment being recreated. The keys must match the ones read in
            // onViewCreated, and pageType is read back as a Serializable.
            return CreatePageFragment().apply {
                arguments = bundleOf(
                    "templateId" to templateId,
                    "pageType" to pageType
                )
            }
        }
    }

    /**
     * Collects all data and sends CreatePageAction to server.
     */
    private fun createPage() {
        // Reads the property once, so every access below uses the same binding instance.
        val binding = binding

        // a non-empty result is a validation error of the name input
        val error = binding?.inputLayout?.validate() ?: ""
        // A validation error stops creation before the keyboard is hidden or anything is sent.
        // When binding is null, the fallback is an empty string, so the check passes.
        if (error.isNotEmpty()) {
            return
        }

        binding?.inputLayout?.editText?.let { DimenUtils.hideKeyboard(context, it) }

        sendAction(
            CreatePageAction(
                templateId,
                pageType,
                Page(
                    0,
                    binding?.inputLayout?.text,
                    // root viewers
                    if (pageType == PageType.DEVICE_INFO_TAB) {
                        // For example, rootSelections [true, false, true] gives [ADMIN, USER]. The
                        // index walks alongside viewers.
                        val selected = ArrayList<PageViewer>()
                        var index = 0
                        for (viewer in viewers) {
                            if (rootSelections[index++]) {
                                selected.add(viewer)
                            }
                        }
                        selected.toTypedArray()
                    } else {
                        // Every other page type sends no root viewers, whatever the switches show.
                        emptyArray()
                    },
                    // sub viewers
                    if (pageType == PageType.DEVICE_INFO_TAB) {
                        // Built the same way as the root list, but from subSelections.
                        val selected = ArrayList<PageViewer>()
                        var index = 0
                        for (viewer in viewers) {
                            if (subSelections[index++]) {
                                selected.add(viewer)
                            }
                        }
                        selected.toTypedArray()
                    } else {
                        // Every type other than DEVICE_INFO_TAB sends no sub viewers.
                        emptyArray()
                    }
                )
            )
        )
    }

    /**
     * A listener to toolbar navigation view.
     *
     * @param view A clicked view.
     */
    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
        // Hides the keyboard through the activity after the back press, because this fragment's
        // own views may already be on their way out.
        DimenUtils.hideKeyboard(requireActivity())
    }

    /**
     * A listener to toolbar action view.
     *
     * @param view A clicked view.
     */
    private fun onCreateClicked(view: View) {
        createPage()
    }

    /**
     * A listener to toolbar menu items.
     *
     * @param item Menu item.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        // Handles the create item when the menu path reports it. Clicks on its custom action view
        // go through onCreateClicked instead.
        if (item.itemId == ViewIds.create) {
            createPage()
            return true
        }
        return false
    }

    /**
     * Pads the app bar by the status bar height and the content by the navigation bar height, and
     * keeps the other paddings as they were. The insets are returned unconsumed.
     */
    private fun applyWindowInsets(
        binding: CoordinatorSettingsBinding,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val appbarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        binding.appBarLayout.setPadding(
            binding.appBarLayout.paddingLeft, appbarInsets.top,
            binding.appBarLayout.paddingRight, binding.appBarLayout.paddingBottom
        )

        val contentInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val contentPadding = contentInsets.bottom
        binding.linearLayout.setPadding(
            binding.linearLayout.paddingLeft, binding.linearLayout.paddingTop,
            binding.linearLayout.paddingRight, contentPadding
        )

        return insets
    }

    private fun toggleRootSelection(index: Int) {
        // No bounds check is made, so index must be 0 to 2.
        rootSelections[index] = !rootSelections[index]
    }

    private fun toggleSubSelection(index: Int) {
        subSelections[index] = !subSelections[index]
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = CoordinatorSettingsBinding.inflate(inflater, container, false)
        this.binding = binding

        val toolbar = binding.toolbar
        toolbar.applyNavigationIcon()
        toolbar.setNavigationOnClickListener { view -> onBackClicked(view) }

        // The create item shows a themed text view in place of its default look. Because that view
        // takes the clicks itself, it gets its own click listener.
        val menuItem = toolbar.menu.findItem(ViewIds.create)
        if (menuItem != null) {
            val title = menuItem.title
            val actionView = ThemedTextBinding.inflate(inflater).root
            val theme = ThemesManager.getInstance().findCurrentTheme()
            actionView.applyTextStyle(theme, theme.getTextStyle(theme.header.getTextStyle()))
            // Fixed at 14sp white, whatever size and colour the theme style applied just before.
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            actionView.setTextColor(Color.WHITE)
            actionView.text = title
            actionView.setOnClickListener { view -> onCreateClicked(view) }
            menuItem.actionView = actionView
        }

        toolbar.setOnMenuItemClickListener { item -> onMenuItemSelected(item) }

        binding.inputLayout.apply {
            // The name is required and must be 1 to 20 symbols long. validate() in createPage
            // enforces this.
            setMinSymbols(1)
            setMaxSymbols(20)
            setRequired(true)
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(binding, view, insets)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the listeners before the binding is dropped, so the views no longer point back
        // into this fragment.
        binding?.apply {
            toolbar.setNavigationOnClickListener(null)
            toolbar.setOnMenuItemClickListener(null)
            firstSwitch.setOnSelectionChangedListener(null)
            secondSwitch.setOnSelectionChangedListener(null)
        }
        binding = null
    }

    override fun onPause() {
        super.onPause()

        binding?.apply {
            // The keyboard is hidden while the fragment is paused and shown again in onResume.
            inputLayout.editText?.let { DimenUtils.hideKeyboard(context, it) }
        }
    }

    override fun onResume() {
        super.onResume()

        binding?.apply {
            inputLayout.editText?.let { DimenUtils.showKeyboard(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments are read here rather than in onCreateView, so the fields hold defaults
        // until this point.
        arguments?.let {
            templateId = it.getInt("templateId", -1)
            pageType = (it.getSerializable("pageType") as PageType?) ?: PageType.WIDGET
        }

        binding?.apply {
            // A widget has no viewer choices, so the first two cards are hidden and the third
            // card's corner style is set to BOTH.
            if (pageType == PageType.WIDGET) {
                firstCard.visibility = View.GONE
                secondCard.visibility = View.GONE
                thirdCard.setRoundedCorners(CornerStyle.BOTH)
            } else {
                firstSwitch.setMultipleSelection(true)
                firstSwitch.setOptions(viewerLabels)
                // Preselects index 2 so the switch agrees with the initial true flag in each
                // array.
                firstSwitch.setSelectedIndex(2)
                firstSwitch.setOnSelectionChangedListener { index -> toggleRootSelection(index) }
                secondSwitch.setMultipleSelection(true)
                secondSwitch.setOptions(viewerLabels)
                secondSwitch.setSelectedIndex(2)
                secondSwitch.setOnSelectionChangedListener { index -> toggleSubSelection(index) }
            }
        }
    }

    override fun onResponse(response: ServerResponse) {
        super.onResponse(response)

        // Only a failed CREATE_PAGE response is handled here, by showing the server message in a
        // dialog tagged "error".
        if (response.actionId == Action.CREATE_PAGE) {
            if (!response.isSuccess) {
                MessageDialogFragment
                    .newInstance(ResponseMessages.getResponseMessageForFragment(this, response))
                    .show(childFragmentManager, "error")
            }
        }
    }

}
