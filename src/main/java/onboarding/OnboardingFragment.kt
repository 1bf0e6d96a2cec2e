/*
 * Shows a one-time onboarding dialog whose slides are chosen by a type string, and changes the
 * visible controls depending on which page is selected. showFirstTimeExperience checks the slide's
 * hidden flag and a per-type preference, then shows the fragment built by newInstance, which puts
 * the type into the arguments. onCreateView inflates the pager, attaches the adapter and
 * indicator, and wires the page callback and click handlers. onViewCreated then reads the type,
 * hands it to the adapter and logs a show event. Each selected page gets one of three control
 * layouts, and only the last-page layout shows the button and turns off swiping.
 */
package onboarding

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseApplication
import app.dialog2.BaseDialogFragment
import app.lifecycle.LifecycleDispatcher
import app.res.ids3.SlideLookup
import app.view.binding.PagerLayoutBinding
import adapter.OnboardingAdapter

class OnboardingFragment : BaseDialogFragment() {
    private lateinit var binding: PagerLayoutBinding
    private lateinit var adapter: OnboardingAdapter

    private var type: String? = null

    /**
     * This is looked up from the activity's application on every access, so it only works while
     * the fragment is attached, because requireActivity throws otherwise.
     */
    private val analytics: LifecycleDispatcher
        get() = (requireActivity().application as BaseApplication).serverConnection

    /**
     * For the first page when there is more than one page
     */
    private fun showPagerControls() = binding.run {
        title.visibility = View.VISIBLE
        image.visibility = View.VISIBLE
        button.visibility = View.GONE
        indicator.visibility = View.VISIBLE
        pager.isUserInputEnabled = true
    }

    /**
     * For the last page
     */
    private fun showLastPageControls() = binding.run {
        title.visibility = View.GONE
        image.visibility = View.VISIBLE
        button.visibility = View.VISIBLE
        indicator.visibility = View.GONE
        // Swiping is turned off here, so the user cannot page back from the last slide.
        pager.isUserInputEnabled = false

        type?.let { type ->
            val slide = SlideLookup.find(type)
            // When titleRes() returns -1, the button keeps the text from its layout.
            if (slide.titleRes() != -1) {
                button.setText(slide.titleRes())
            }
            analytics.dispatchEvent("fte_${type}_last_slide", null)
        }
    }

    private fun showMiddlePageControls() = binding.run {
        title.visibility = View.GONE
        image.visibility = View.VISIBLE
        button.visibility = View.GONE
        indicator.visibility = View.VISIBLE
        pager.isUserInputEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = PagerLayoutBinding.inflate(inflater, container, false)
        adapter = OnboardingAdapter()

        // Setup Pager
        binding.pager.adapter = adapter
        binding.indicator.attachViewPager(binding.pager)
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With 3 pages, position 0 gets pager controls, 1 gets middle controls and 2 gets
                // last-page controls. With a single page, position 0 is also the last page.
                if (position == 0) {
                    if (adapter.itemCount == 1) {
                        showLastPageControls()
                    } else {
                        showPagerControls()
                    }
                } else if (position == adapter.itemCount - 1) {
                    showLastPageControls()
                } else {
                    showMiddlePageControls()
                }
            }
        })

        // Button Clicks
        binding.button.setOnClickListener {
            // If type was never set, a click only dismisses. The host is notified only when it
            // implements WidgetViewAnimator.
            type?.let {
                getActivity().let {
                    if (it is WidgetViewAnimator) {
                        it.onFirstTimeExperienceAction(type = type!!)
                    }
                }
                analytics.dispatchEvent("fte_${type}_call_to_action_click", null)
            }

            dismiss()
        }

        // The image works as a skip action: it logs a skip event and dismisses without notifying
        // the host activity.
        binding.image.setOnClickListener {
            type?.let {
                analytics.dispatchEvent("fte_${type}_skip_click", null)
            }

            dismiss()
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Size the dialog relative to the visible display frame
        dialog?.window?.let {
            val rect = Rect()
            requireActivity().window.decorView.getWindowVisibleDisplayFrame(rect)

            it.setLayout((rect.width() * .9f).toInt(), (rect.height() * 0.8f).toInt())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The type comes only from the arguments set by newInstance. The adapter gets it before
        // itemCount is checked, and a single slide gets last-page controls right away.
        arguments?.getString("type")?.let {
            type = it
            adapter.setType(type = type!!)

            if (adapter.itemCount == 1) {
                showLastPageControls()
            }
        }

        // This show event is dispatched each time the view is created.
        type?.let { type ->
            analytics.dispatchEvent("fte_${type}_show", null)
        }
    }

    companion object Factory {
        fun newInstance(type: String): OnboardingFragment {
            val onboardingFragment = OnboardingFragment()
            onboardingFragment.arguments = bundleOf("type" to type)
            return onboardingFragment
        }

        @JvmStatic
        fun showFirstTimeExperience(activity: FragmentActivity, type: String) {
            // Hidden slides return early and leave the preference untouched.
            if (SlideLookup.find(type).isHidden) return

            val application = activity.application as BaseApplication
            val key = "fte_$type"
            // The default of true makes the first call show the dialog. The flag is written as
            // false before showing, so later calls skip it even if this dialog is never finished.
            val shouldShow = application.uiPrefs.getBoolean(key, true)
            if (shouldShow) {
                application.uiPrefs.edit().putBoolean(key, false).apply()
                val onboarding = newInstance(type = type)
                // The same key serves as both the preference key and the fragment tag.
                onboarding.show(activity.supportFragmentManager, key)
            }
        }
    }
}
