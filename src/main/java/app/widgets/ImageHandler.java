/*
 * Refreshes Picasso's cache for image widgets whose URL list changes. On a URL or URLS property
 * response for this dashboard, each of the Image widget's changed URLs is invalidated and
 * refetched, and the list is then cleared from the widget.
 */
package app.widgets;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.image.Image;
import com.squareup.picasso.Picasso;

import app.widget.BaseWidgetWorker;

public class ImageHandler extends BaseWidgetWorker {

    public ImageHandler(DashBoardType dashBoardType, int dashboardId, int deviceId, PageType pageType, int pageId) {
        super(WidgetType.IMAGE, dashBoardType, dashboardId, deviceId, pageType, pageId);
    }

    @Override
    public void onWidgetResponse(@NonNull CommunicationService communicationService, @NonNull ServerResponse response, @Nullable ServerAction action) {
        if (response instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse propertyResponse = (SetWidgetPropertyResponse) response;

            int deviceId = propertyResponse.getDeviceId();
            // A response for another device id or dashboard type is dropped before any lookup.
            if (deviceId != getDashboardId() || propertyResponse.getDashBoardType() != getDashBoardType()) {
                return;
            }

            WidgetProperty property = propertyResponse.getProperty();
            if (property != WidgetProperty.URL && property != WidgetProperty.URLS) {
                return;
            }

            SparseArray<Widget> mWidgetSparseArray = getWidgetList();

            if (mWidgetSparseArray == null) {
                return;
            }

            // One widget is found, keyed by the response's widget id; anything that is not an
            // Image is ignored.
            Widget widget = mWidgetSparseArray.get(propertyResponse.getWidgetId());

            if (widget instanceof Image) {
                Image image = (Image) widget;
                // Only URLs the widget recorded as changed are refreshed; a null array means there
                // is nothing to refresh, and the list is left as is.
                String[] changedUrls = image.getChangedUrls();
                if (changedUrls != null) {
                    Picasso picasso = Picasso.get();
                    for (String changedUrl : changedUrls) {
                        // Each URL is invalidated before the fetch so a stale cached bitmap is not
                        // served for it.
                        picasso.invalidate(changedUrl);
                        picasso.load(changedUrl).fetch();
                    }
                    // Clearing after the loop keeps the same URLs from being refetched on the next
                    // property response.
                    image.clearChangedUrls();
                }
            }
        }
    }

    @Override
    public int[] getWidgetIds() {
        return new int[] { 19 };
    }

}
