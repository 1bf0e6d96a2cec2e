/*
 * Shows a device-info dashboard page. onCreateView inflates the widget layout and hands its
 * dashboard, progress and error views to the PageDashboardFragment base. newInstance packs the
 * tile, page and page type into the fragment arguments.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.databinding.WidgetsDashboardBinding
import com.zenbefen.android.model.enums.PageType

class DeviceInfoTabFragment : PageDashboardFragment() {

    private lateinit var binding: WidgetsDashboardBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WidgetsDashboardBinding.inflate(inflater, container, false)

        setDashboardLayout(binding.dashboardLayout)
        setProgressView(binding.progressBar)
        setErrorView(binding.textView)
        setNotifyEnabled(false)
        return binding.root
    }

    companion object {

        @JvmStatic
        fun newInstance(tileId: Int, pageId: Int): DeviceInfoTabFragment {
            return DeviceInfoTabFragment().apply {
                arguments = bundleOf(
                    "tile_id" to tileId,
                    "page_id" to pageId,
                    "page_type" to PageType.DEVICE_INFO_TAB
                )
            }
        }
    }
}
