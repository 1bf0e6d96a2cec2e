/*
 * Edits an existing page's name and, for device-info tabs, its root and sub viewers, sending an
 * EditPageAction each time the fragment pauses. Tapping the first card opens a confirm dialog
 * tagged "removal". A positive answer sends a DeletePageAction and sets finished, which stops
 * later pauses from saving. The arguments, including the Page, are read in onViewCreated. There
 * the switches and the two boolean selection arrays are filled from the page's stored viewers.
 * Failed delete or edit responses are shown in an error dialog.
 */
package app.pages.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.ui.binding3.CoordinatorCardsBinding
import app.dialog2.ConfirmDialogFragment
import app.dialog2.MessageDialogFragment
import app.dialog2.ServerAwareFragment
import app.res2.StringRes
import app.util.DimenUtils
import app.util.ResponseMessages
import com.zenbefen.android.model.Page
import com.zenbefen.android.model.PageViewer
import com.zenbefen.android.model.enums.PageType
import com.zenbefen.android.model.protocol.Action
import com.zenbefen.android.model.protocol.ServerResponse
import com.zenbefen.android.model.protocol.action.page.DeletePageAction
import com.zenbefen.android.model.protocol.action.page.EditPageAction

/**
 * A fragment that allows editing some page properties.
 *
 */
class EditPageFragment : ServerAwareFragment(),
    ConfirmDialogFragment.PositiveListener {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: CoordinatorCardsBinding? = null

    private var templateId: Int = -1
    /**
     * Taken from the page's id when the fragment is built, and used by the delete request.
     */
    private var pageId: Int = -1
    private var pageType: PageType = PageType.WIDGET
    /**
     * Read with getParcelable. It stays null when the argument is missing, and savePage then sends
     * nothing.
     */
    private var page: Page? = null
    /**
     * Set when removal is confirmed and again when the delete succeeds. While it is true, savePage
     * returns at once, so a pause after a delete request sends no edit for that page.
     */
    private var finished: Boolean = false

    /**
     * All entries start false, unlike the create screen. onViewCreated sets them from the page's
     * stored viewers, or sets index 2 when there is no page.
     */
    private var rootSelections: Array<Boolean> = arrayOf(false, false, false)
    private var subSelections: Array<Boolean> = arrayOf(false, false, false)

    companion object Factory {

        private val viewerLabels = intArrayOf(
            StringRes.page_viewer_admin, StringRes.page_viewer_staff, StringRes.page_viewer_user
        )

        // Same order as viewerLabels, so a switch index i maps to viewers[i].
        private val viewers = arrayOf(PageViewer.ADMIN, PageViewer.STAFF, PageViewer.USER)

        /**
         * A special factory method to create a new instance of this fragment using the provided
         * parameters.
         *
         * @param page      The [Page] model to be edited.
         * @return A new instance of fragment EditPageFragment.
         */
        fun newInstance(templateId: Int, pageType: PageType, page: Page): EditPageFragment {
            return EditPageFragment().apply {
                // pageId is stored beside the Page itself. Both are read back in onViewCreated,
                // the page with getParcelable.
                arguments = bundleOf(
                    "templateId" to templateId,
                    "pageType" to pageType,
                    "pageId" to page.id,
                    "page" to page
                )
            }
        }
    }

    /**
     * A listener to toolbar navigation view.
     *
     * @param view A clicked view.
     */
    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
        DimenUtils.hideKeyboard(requireActivity())
    }

    private fun onRemoveClicked(binding: CoordinatorCardsBinding, view: View) {
        // The tag "removal" is what onPositive checks, and the dialog title is the current text of
        // textView.
        ConfirmDialogFragment.newTitledDialog(
            "removal",
            binding.textView.text.toString(), null
        )
            .show(childFragmentManager, "removal")
    }

    /**
     * Pads the app bar by the status bar height and the content by the navigation bar height. The
     * insets are returned unconsumed.
     */
    private fun applyWindowInsets(
        binding: CoordinatorCardsBinding,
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
        // index must be 0 to 2, the positions of viewerLabels.
        rootSelections[index] = !rootSelections[index]
    }

    private fun toggleSubSelection(index: Int) {
        subSelections[index] = !subSelections[index]
    }

    /**
     * Called from onPause, so leaving or backgrounding the screen saves the page whenever the name
     * is valid.
     */
    private fun savePage() {
        if (finished) {
            return
        }

        val binding = binding
        // a non-empty result is a validation error of the name input
        val error = binding?.inputLayout?.validate() ?: ""
        // An invalid name skips this save silently. The next pause tries again.
        if (error.isNotEmpty()) {
            return
        }

        binding?.inputLayout?.editText?.let { DimenUtils.hideKeyboard(context, it) }

        // Changes the page object held by this fragment in place, then sends that same object in
        // the edit action.
        page?.apply {
            this.name = binding?.inputLayout?.text
            val selectedRootViewers: Array<PageViewer> =
                if (this@EditPageFragment.pageType == PageType.DEVICE_INFO_TAB) {
                    // For example, rootSelections [false, true, true] gives [STAFF, USER].
                    // Non-device-info pages get an empty array.
                    val selected = ArrayList<PageViewer>()
                    var index = 0
                    for (viewer in Factory.viewers) {
                        if (rootSelections[index++]) {
                            selected.add(viewer)
                        }
                    }
                    selected.toTypedArray()
                } else {
                    emptyArray()
                }
            this.rootViewers = selectedRootViewers
            this.subViewers = if (this@EditPageFragment.pageType == PageType.DEVICE_INFO_TAB) {
                val selected = ArrayList<PageViewer>()
                var index = 0
                for (viewer in Factory.viewers) {
                    if (subSelections[index++]) {
                        selected.add(viewer)
                    }
                }
                selected.toTypedArray()
            } else {
                // Every type other than DEVICE_INFO_TAB saves no sub viewers.
                emptyArray()
            }

            sendAction(EditPageAction(
                this@EditPageFragment.templateId,
                this@EditPageFragment.pageType,
                this
            ))
        }
    }

    /**
     * finished is set before the delete is sent, so the savePage in the following onPause does
     * nothing.
     */
    override fun onPositive(tag: String) {
        if ("removal" == tag) {
            finished = true
            sendAction(
                DeletePageAction(
                    templateId,
                    pageType,
                    pageId
                )
            )
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = CoordinatorCardsBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.toolbar.applyNavigationIcon()
        binding.toolbar.setNavigationOnClickListener { view -> onBackClicked(view) }

        binding.inputLayout.apply {
            setMinSymbols(1)
            setMaxSymbols(20)
            setRequired(true)
        }

        // The first card works as the remove button, opening the confirm dialog.
        binding.firstCard.setOnClickListener { view -> onRemoveClicked(binding, view) }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(binding, view, insets)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.apply {
            toolbar.setNavigationOnClickListener(null)
            firstSwitch.setOnSelectionChangedListener(null)
            secondSwitch.setOnSelectionChangedListener(null)
            firstCard.setOnClickListener(null)
        }
        binding = null
    }

    override fun onPause() {
        super.onPause()

        binding?.apply {
            inputLayout.editText?.let { DimenUtils.hideKeyboard(context, it) }
        }

        // Saves after the keyboard is hidden, on every pause.
        savePage()
    }

    override fun onResume() {
        super.onResume()

        binding?.apply {
            inputLayout.editText?.let { DimenUtils.showKeyboard(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            templateId = it.getInt("templateId", -1)
            pageId = it.getInt("pageId", -1)
            // Falls back to WIDGET when the type argument is missing.
            pageType = (it.getSerializable("pageType") as PageType?) ?: PageType.WIDGET
            page = it.getParcelable("page")
        }

        binding?.apply {
            // A widget has no viewer choices, so both switch cards are hidden. The first card
            // stays visible for removal.
            if (pageType == PageType.WIDGET) {
                secondCard.visibility = View.GONE
                thirdCard.visibility = View.GONE
            } else {
                // Both switches allow several viewers at once. Index 2 is preselected only when
                // there is no page; otherwise the stored viewers are applied below.
                firstSwitch.setMultipleSelection(true)
                firstSwitch.setOptions(viewerLabels)
                // With no page, both switches and arrays default to index 2 alone.
                if (page == null) {
                    firstSwitch.setSelectedIndex(2)
                    rootSelections[2] = true
                }
                firstSwitch.setOnSelectionChangedListener { index -> toggleRootSelection(index) }
                secondSwitch.setMultipleSelection(true)
                secondSwitch.setOptions(viewerLabels)
                if (page == null) {
                    secondSwitch.setSelectedIndex(2)
                    subSelections[2] = true
                }
                secondSwitch.setOnSelectionChangedListener { index -> toggleSubSelection(index) }
            }

            // Runs for widgets too, but savePage ignores the arrays for that type.
            page?.let { page ->
                inputLayout.text = page.name

                for (viewer in page.rootViewers) {
                    // Each stored viewer must be one of the three in viewers. Otherwise indexOf
                    // gives -1, and the array write at that index throws.
                    val index = viewers.indexOf(viewer)
                    firstSwitch.setSelectedIndex(index)
                    rootSelections[index] = true
                }

                for (viewer in page.subViewers) {
                    val index = viewers.indexOf(viewer)
                    secondSwitch.setSelectedIndex(index)
                    subSelections[index] = true
                }
            }
        }
    }

    override fun onResponse(response: ServerResponse) {
        super.onResponse(response)

        // A successful delete sets finished so no later save runs. A failed one shows the server
        // message in a dialog tagged "error".
        if (response.actionId == Action.DELETE_PAGE) {
            if (response.isSuccess) {
                finished = true
            } else {
                MessageDialogFragment
                    .newInstance(ResponseMessages.getResponseMessageForFragment(this, response))
                    .show(childFragmentManager, "error")
            }
        } else if (response.actionId == Action.EDIT_PAGE) {
            // Only a failed edit is handled here, by showing the server message in a dialog tagged
            // "error".
            if (!response.isSuccess) {
                MessageDialogFragment
                    .newInstance(ResponseMessages.getResponseMessageForFragment(this, response))
                    .show(childFragmentManager, "error")
            }
        }
    }

}
