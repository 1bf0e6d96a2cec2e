/*
 * Prefetches and refreshes the on and off images of link image buttons through Picasso. Starting a
 * widget loads both non-empty URLs into the cache. A property response for this dashboard that
 * changes ON_IMAGE_URL or OFF_IMAGE_URL invalidates and reloads just that URL, read from the
 * widget.
 */
package app.widgets;

import android.text.TextUtils;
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
import com.zenbefen.android.model.widget.other.LinkImageButton;
import com.squareup.picasso.Picasso;

import app.widget.BaseWidgetWorker;

public class LinkImageButtonHandler extends BaseWidgetWorker {

    public LinkImageButtonHandler(DashBoardType dashBoardType, int dashboardId, int deviceId, PageType pageType, int pageId) {
        super(WidgetType.LINK_IMAGE_BUTTON, dashBoardType, dashboardId, deviceId, pageType, pageId);
    }

    @Override
    public void onWidgetStart(@NonNull CommunicationService communicationService, @NonNull Widget widget) {
        // Widgets of another type get no prefetch; each URL is loaded only when TextUtils reports
        // it non-empty, so null and empty strings are skipped.
        if (widget instanceof LinkImageButton) {
            LinkImageButton template = (LinkImageButton) widget;
            if (!TextUtils.isEmpty(template.getOnImageUrl())) {
                Picasso.get().load(template.getOnImageUrl()).fetch();
            }
            if (!TextUtils.isEmpty(template.getOffImageUrl())) {
                Picasso.get().load(template.getOffImageUrl()).fetch();
            }
        }
    }

    @Override
    public void onWidgetResponse(@NonNull CommunicationService communicationService, @NonNull ServerResponse response, @Nullable ServerAction action) {
        if (response instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse propertyResponse = (SetWidgetPropertyResponse) response;

            int deviceId = propertyResponse.getDeviceId();
            // Both the device id and the dashboard type of the response must match this worker;
            // otherwise the response is ignored.
            if (deviceId != getDashboardId() || propertyResponse.getDashBoardType() != getDashBoardType()) {
                return;
            }

            WidgetProperty property = propertyResponse.getProperty();
            // Property changes other than the two image URLs need no cache work and end here.
            if (property != WidgetProperty.ON_IMAGE_URL && property != WidgetProperty.OFF_IMAGE_URL) {
                return;
            }

            SparseArray<Widget> mWidgetSparseArray = getWidgetList();
            if (mWidgetSparseArray == null) {
                return;
            }

            // The widget is looked up by the widget id from the response; null or a widget that is
            // not a LinkImageButton means nothing is done.
            Widget widget = mWidgetSparseArray.get(propertyResponse.getWidgetId());
            if (widget instanceof LinkImageButton) {
                LinkImageButton image = (LinkImageButton) widget;
                // Only the URL named by the property is refreshed; the other image stays cached as
                // it is.
                if (property == WidgetProperty.ON_IMAGE_URL) {
                    if (!TextUtils.isEmpty(image.getOnImageUrl())) {
                        // The cache entry is removed first, so the fetch downloads the image again
                        // rather than returning the old copy.
                        Picasso.get().invalidate(image.getOnImageUrl());
                        Picasso.get().load(image.getOnImageUrl()).fetch();
                    }
                } else {
                    if (!TextUtils.isEmpty(image.getOffImageUrl())) {
                        Picasso.get().invalidate(image.getOffImageUrl());
                        Picasso.get().load(image.getOffImageUrl()).fetch();
                    }
                }
            }
        }
    }

    @Override
    public int[] getWidgetIds() {
        return new int[] { 19 };
    }

}
