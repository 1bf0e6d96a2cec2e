/*
 * Shows two reorderable lists of one template's pages, one for widget pages and one for
 * device-info pages, each in its own RecyclerView with an ItemTouchHelper for dragging. The page
 * data comes from UserProfile.INSTANCE.welteRaWithWidgets: refreshAdapters copies the template's
 * two page lists into the adapters, and is called on view creation, on resume, on each
 * WelteRaResponse and when a removal is declined. Adapter events become server actions or calls on
 * the host activity, and onResponse updates the lists or shows an error. A removal first parks the
 * page and its type in fields, then shows a confirm dialog whose answer either sends the delete or
 * reloads the lists. Pull-to-refresh exists only on API 23 and up, and is enabled only while the
 * scroll view is at the top and no row is being dragged.
 */
package app.pages.ui

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.ItemTouchHelper
import app.dialog2.ConfirmDialogFragment
import app.dialog2.MessageDialogFragment
import app.dialog2.ServerAwareFragment
import app.menu.PaddingAdjuster
import app.menu.ResponsiveLayout
import app.res2.StringRes
import app.swipe.SwipeCallback
import app.ui.binding3.PageListBinding
import app.util.ResponseMessages
import com.zenbefen.android.model.Page
import com.zenbefen.android.model.UserProfile
import com.zenbefen.android.model.enums.PageType
import com.zenbefen.android.model.protocol.Action
import com.zenbefen.android.model.protocol.ServerResponse
import com.zenbefen.android.model.protocol.action.page.DeletePageAction
import com.zenbefen.android.model.protocol.action.page.ReorderPageListAction
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction
import com.zenbefen.android.model.protocol.response.page.PageResponse
import com.zenbefen.android.model.protocol.response.user.LoginResponse
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse
import pagelist.PageListAdapter

class PageListFragment : ServerAwareFragment(), ConfirmDialogFragment.PositiveListener,
    ConfirmDialogFragment.NegativeListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use outside that span goes
     * through a safe call. The lazy helper reads binding!! on first access, which happens in
     * onViewCreated while the binding is set.
     */
    private var binding: PageListBinding? = null
    private val helper: ResponsiveLayout by lazy { PaddingAdjuster(binding!!.contentLayout) }
    private val windowHelper: ResponsiveLayout
        get() = helper

    /**
     * Stays -1 until onViewCreated reads the argument, and also when the argument is missing. It
     * is sent with every reorder, delete and add request.
     */
    private var templateId: Int = -1
    /**
     * This and page hold the removal that is waiting for the dialog's answer, because the dialog
     * callbacks only pass back the tag.
     */
    private var pageType: PageType? = null
    private var page: Page? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PageListBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.toolbar.apply {
            setIconFontNavigationIcon()
            setNavigationOnClickListener(this@PageListFragment::onBackClick)
        }

        // The View scroll-change listener needs API 23. Without it the fragment cannot tell when
        // the list is at the top, so older versions turn refresh off for good.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                this@PageListFragment.onPageListScrolled(
                    binding,
                    v,
                    scrollX,
                    scrollY,
                    oldScrollX,
                    oldScrollY
                )
            })
            binding.refreshLayout.setOnRefreshListener(this::onRefresh)
        } else {
            binding.refreshLayout.isEnabled = false
        }
        binding.scrollView.isNestedScrollingEnabled = false

        run {
            val recyclerView = binding.secondaryRecycler
            val adapter =
                createPageListAdapter(PageType.WIDGET)
            recyclerView.adapter = adapter

            // The callback reports when a drag starts and ends, so refresh can be turned off while
            // a row is being dragged and a downward drag does not start a refresh.
            val touchHelper =
                ItemTouchHelper(SwipeCallback(adapter, true) { isDragActive: Boolean ->
                    this@PageListFragment.onWidgetListDrag(
                        binding,
                        isDragActive
                    )
                })
            touchHelper.attachToRecyclerView(recyclerView)
        }

        run {
            val recyclerView = binding.recyclerView
            val adapter =
                createPageListAdapter(PageType.DEVICE_INFO_TAB)
            recyclerView.adapter = adapter

            val touchHelper =
                ItemTouchHelper(SwipeCallback(adapter, true) { isDragActive: Boolean ->
                    this@PageListFragment.onDeviceInfoListDrag(
                        binding,
                        isDragActive
                    )
                })
            touchHelper.attachToRecyclerView(recyclerView)
        }

        // The insets are applied to the root so the app bar and content can pad themselves for the
        // system bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view: View, insets: WindowInsetsCompat ->
            this@PageListFragment.applyInsets(
                binding,
                view,
                insets
            )
        }

        return binding.root
    }

    private fun createPageListAdapter(type: PageType): PageListAdapter {
        val titleText = if (type == PageType.DEVICE_INFO_TAB) {
            StringRes.titleDeviceInfoPages
        } else {
            StringRes.titleWidgetPages
        }
        // Each adapter gets its own limit: 5 for device-info pages and 10 for widget pages.
        val pageLimit = if (type == PageType.DEVICE_INFO_TAB) {
            5
        } else {
            10
        }

        val adapter = PageListAdapter(
            type,
            titleText,
            pageLimit,
            object : PageListAdapter.Listener {
                // The new order is sent to the server at once, tagged with this list's type, e.g.
                // ids [3, 1, 2] for the device-info list.
                override fun onOrderChanged(pageIds: IntArray) {
                    sendAction(ReorderPageListAction(templateId, type, pageIds))
                }

                // A swipe does not delete the page straight away. It only opens the confirm
                // dialog.
                override fun onPageRemoved(page: Page) {
                    this@PageListFragment.showRemovalDialog(type, page)
                }

                // If the host activity does not implement OnPageListActionListener, the click does
                // nothing.
                override fun onAddClicked() {
                    val activity = this@PageListFragment.activity
                    if (activity is OnPageListActionListener) {
                        activity.onPageAddRequested(templateId, type)
                    }
                }

                // Forwards the template, the list's type and the page id to the host's
                // onPageSelected.
                override fun onDeleteClicked(page: Page) {
                    val activity = this@PageListFragment.activity
                    if (activity is OnPageListActionListener) {
                        activity.onPageSelected(templateId, type, page.id)
                    }
                }
            })
        return adapter
    }

    private fun onBackClick(view: View?) {
        requireActivity().finish()
    }

    private fun onPageListScrolled(
        binding: PageListBinding,
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // For example, scrollY 0 enables refresh and scrollY 40 disables it, so a pull gesture
        // only refreshes from the top of the content.
        binding.refreshLayout.isEnabled = scrollY == 0
    }

    private fun onRefresh() {
        requestWelteRa()
    }

    private fun onWidgetListDrag(binding: PageListBinding, isDragging: Boolean) {
        // When a drag ends, refresh is enabled again only on API 23 and up, matching the rule in
        // onCreateView.
        binding.refreshLayout.isEnabled = !isDragging && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    private fun onDeviceInfoListDrag(binding: PageListBinding, isDragging: Boolean) {
        binding.refreshLayout.isEnabled = !isDragging && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    private fun applyInsets(
        binding: PageListBinding,
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Only the top padding changes, to the status-bar height. The other sides keep their
        // padding from the layout.
        binding.appBar.apply {
            setPadding(
                paddingLeft,
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                paddingRight,
                paddingBottom
            )
        }

        binding.contentLayout.apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            )
        }
        // The insets are returned without being consumed, so child views still receive them.
        return insets
    }

    private fun showRemovalDialog(type: PageType, page: Page) {
        // These are stored before the dialog is shown, so onPositive can build the delete action
        // from them.
        this.page = page
        this.pageType = type

        val removalDialog =
            ConfirmDialogFragment.newTitledDialog("removal", getString(StringRes.pageRemovalTitle), null)
        // Because the dialog cannot be cancelled, it closes only through a button, and each button
        // leads to onPositive or onNegative.
        removalDialog.isCancelable = false
        removalDialog.show(childFragmentManager, "removal")
    }

    private fun refreshAdapters() {
        val welteRa = UserProfile.INSTANCE.welteRaWithWidgets
        // If the data is not loaded yet or the template is not found, the method returns and both
        // adapters keep the pages they already have.
        val template = welteRa?.getTemplateById(this.templateId) ?: return

        // After onDestroyView the binding is null, so these assignments do nothing.
        val widgetAdapter = binding?.secondaryRecycler?.adapter as PageListAdapter?
        widgetAdapter?.pages = template.widgetPages

        val deviceInfoAdapter = binding?.recyclerView?.adapter as PageListAdapter?
        deviceInfoAdapter?.pages = template.deviceInfoPages
    }

    private fun requestWelteRa() {
        sendAction(GetWelteRaAction(true))
    }

    override fun onPositive(tag: String) {
        // The delete uses the stored page's id and type. They are not cleared here, so they stay
        // until the next removal request or a negative answer.
        if ("removal" == tag && page != null && pageType != null) {
            sendAction(DeletePageAction(this.templateId, pageType!!, page!!.id))
        }
    }

    override fun onNegative(tag: String) {
        if ("removal" == tag) {
            // Reloads both lists from the profile data, so they match the stored template again
            // after the removal is declined.
            refreshAdapters()
            pageType = null
            page = null
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)

        // isInMultiWindowMode needs API 24. Older versions always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            windowHelper.onConfigurationChanged(
                lifecycle,
                configuration,
                activity?.isInMultiWindowMode() ?: false
            )
        } else {
            windowHelper.onConfigurationChanged(lifecycle, configuration, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The listeners are cleared so the adapters and the refresh layout stop calling into the
        // fragment once its view is gone.
        binding?.let { binding ->
            binding.toolbar.setNavigationOnClickListener(null)

            binding.refreshLayout.setOnRefreshListener(null)

            (binding.secondaryRecycler.adapter as PageListAdapter?)?.listener = null
            (binding.recyclerView.adapter as PageListAdapter?)?.listener = null
        }
        this.binding = null
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        windowHelper.onConfigurationChanged(
            lifecycle,
            resources.configuration,
            isInMultiWindowMode
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume to pick up profile data that changed while the fragment was not
        // resumed.
        refreshAdapters()
    }

    override fun onStart() {
        super.onStart()
        // Data is fetched only when none is loaded yet. Otherwise the loaded data is shown, and a
        // pull-to-refresh fetches it again.
        if (UserProfile.INSTANCE.welteRaWithWidgets == null) {
            requestWelteRa()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = this.arguments
        // This must run before refreshAdapters, because the template lookup uses templateId.
        this.templateId = arguments?.getInt(ARG_TEMPLATE_ID, -1) ?: -1

        refreshAdapters()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            windowHelper.onConfigurationChanged(
                lifecycle,
                resources.configuration,
                activity?.isInMultiWindowMode() ?: false
            )
        } else {
            windowHelper.onConfigurationChanged(lifecycle, resources.configuration, false)
        }
    }

    /**
     * The branches are checked in order. A WelteRaResponse stops the refresh spinner and reloads
     * the lists. A successful login fetches the data again. A created page is added to the list
     * that matches its type. A failed delete shows an error dialog.
     */
    override fun onResponse(response: ServerResponse) {
        super.onResponse(response)

        if (response is WelteRaResponse) {
            binding?.refreshLayout?.isRefreshing = false

            refreshAdapters()
        } else if (response is LoginResponse) {
            if (response.isSuccess) {
                requestWelteRa()
            }
        } else if (response.actionId == Action.CREATE_PAGE) {
            if (response is PageResponse) {
                val page = response.objectBody
                if (page != null) {
                    // A WIDGET page goes to the secondary list. Any other type goes to the
                    // device-info list.
                    if (response.pageType == PageType.WIDGET) {
                        (binding?.secondaryRecycler?.adapter as PageListAdapter?)?.addPage(page)
                    } else {
                        (binding?.recyclerView?.adapter as PageListAdapter?)?.addPage(page)
                    }
                }
            }
        } else if (response.actionId == Action.DELETE_PAGE) {
            // Only failures are handled here. A successful delete changes no list in this method.
            if (!response.isSuccess) {
                MessageDialogFragment.newInstance(
                    ResponseMessages.getResponseMessageForFragment(
                        this,
                        response
                    )
                )
                    .show(childFragmentManager, "error")
            }
        }
    }

    /**
     * The host activity implements this to handle adding a page or selecting one. The fragment
     * checks for it on each call and does not require it.
     */
    interface OnPageListActionListener {

        fun onPageSelected(templateId: Int, pageType: PageType, pageId: Int)

        fun onPageAddRequested(templateId: Int, pageType: PageType)
    }

    companion object Factory {

        private const val ARG_TEMPLATE_ID = "templateId"

        /**
         * The template id goes into the arguments so onViewCreated can read it back. If the
         * fragment is recreated, the framework restores those arguments.
         */
        fun newInstance(templateId: Int): PageListFragment {
            val fragment = PageListFragment()

            val args = bundleOf(
                ARG_TEMPLATE_ID to templateId,
            )
            fragment.arguments = args
            return fragment
        }
    }
}
