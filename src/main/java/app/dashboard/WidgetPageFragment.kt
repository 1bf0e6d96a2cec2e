/*
 * Shows a widget page under a toolbar whose title, navigation icon and shadow follow the page's
 * data. onCreateView inflates the layout, registers its views with the PageDashboardFragment base,
 * and installs a back handler and an insets listener. onViewCreated then picks the navigation icon
 * from the page_animation argument. The updateTabVisibility and refreshWidgetList overrides toggle
 * the shadows and set the title. The binding is non-null only between onCreateView and
 * onDestroyView, so every later access goes through a safe call.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import androidx.core.view.updatePadding
import app.databinding.DashboardToolbarBinding
import com.zenbefen.android.model.UserProfile
import com.zenbefen.android.model.WidgetList
import com.zenbefen.android.model.enums.PageType
import com.zenbefen.android.model.enums.WidgetType
import com.zenbefen.android.model.widget.controllers.PageAppearanceAnimation

class WidgetPageFragment : PageDashboardFragment() {

    /**
     * Nullable so the destroyed view hierarchy is not kept alive between onDestroyView and the
     * next onCreateView.
     */
    private var binding: DashboardToolbarBinding? = null

    private fun onBackClick(v: View) {
        requireActivity().onBackPressed()
    }

    // Pads the app bar below the system bars and forwards the insets to the dashboard
    private fun applyWindowInsets(
        binding: DashboardToolbarBinding,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        with(binding.appBarLayout) {
            val statusBarInsets = insets.getInsets(Type.systemBars())
            updatePadding(top = statusBarInsets.top)
        }

        insets.toWindowInsets()?.let {
            binding.dashboardLayout.onApplyWindowInsets(it)
        }

        // Returned unchanged, so the insets are not consumed by this listener.
        return insets
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DashboardToolbarBinding.inflate(inflater, container, false)
        this.binding = binding

        with(binding.toolbar) {
            // Set here so the toolbar already has an icon when onViewCreated leaves it alone for a
            // missing animation.
            setIconFontNavigationIcon()

            setNavigationOnClickListener { v ->
                onBackClick(v)
            }
        }

        setDashboardLayout(binding.dashboardLayout)
        setProgressView(binding.progressBar)
        setErrorView(binding.textView)
        setNotifyEnabled(false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(binding, v, insets)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the click lambda, which captures this fragment, before the binding reference is
        // released.
        binding?.toolbar?.setNavigationOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val animation = arguments?.getSerializable(
            "page_animation"
        ) as PageAppearanceAnimation?
        when (animation) {
            // Only SLIDE_TO_LEFT switches to applyNavigationIcon. Any other non-null value
            // reapplies the icon-font icon from onCreateView, and a missing argument leaves the
            // icon as is.
            PageAppearanceAnimation.SLIDE_TO_LEFT -> binding?.toolbar?.applyNavigationIcon()
            null -> Unit
            else -> binding?.toolbar?.setIconFontNavigationIcon()
        }
    }

    override fun updateTabVisibility(widgets: WidgetList) {
        super.updateTabVisibility(widgets)

        // A TABS widget turns off both the app bar and toolbar shadows; without one both are
        // turned back on, so the shadows follow every update.
        if (widgets.containsWidgetType(WidgetType.TABS)) {
            binding?.appBarLayout?.setShadowEnabled(false)
            binding?.toolbar?.setShadowEnabled(false)
        } else {
            binding?.appBarLayout?.setShadowEnabled(true)
            binding?.toolbar?.setShadowEnabled(true)
        }
    }

    override fun refreshWidgetList() {
        super.refreshWidgetList()

        // Returns early when welteRa, the tile, its template or the WIDGET page is missing,
        // leaving the previous title in place.
        val device = UserProfile.INSTANCE.welteRa?.getTileByDeviceId(tileId) ?: return
        val template = UserProfile.INSTANCE.welteRa?.getTemplateById(device.templateId) ?: return
        val page = template.getPage(PageType.WIDGET, pageId) ?: return

        binding?.toolbar?.title = page.name
    }

    companion object {

        fun newInstance(
            tileId: Int,
            pageId: Int,
            pageAppearanceAnimation: PageAppearanceAnimation
        ) = WidgetPageFragment().apply {
            arguments = bundleOf(
                "tile_id" to tileId,
                "page_id" to pageId,
                "page_type" to PageType.WIDGET,
                "page_animation" to pageAppearanceAnimation
            )
        }
    }
}
