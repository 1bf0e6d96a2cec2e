/*
 * Keeps the trend indicator of enhanced gauges current. Starting a gauge with its trend indicator
 * on sends a GetValueDeltaAction at once and schedules a self-repeating Handler message keyed by
 * the data stream id. The callback resends the request and reposts itself after half of count
 * times granularity scale. Successful ValueDeltaResponses for this dashboard write the delta into
 * matching gauges and broadcast their ids locally. Device sync responses restart the request when
 * the last fluctuation is over five minutes old, while onStart cancels every loop and
 * onWidgetUpdate cancels one stream's loop.
 */
package app.widgets;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.ServerHandler;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.ValueDelta;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetValueDeltaAction;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.protocol.response.widget.ValueDeltaResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.EnhancedGauge;

import org.apache.commons.lang3.ArrayUtils;

import app.widget.BaseWidgetWorker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class EnhancedGaugeHandler extends BaseWidgetWorker {

    /**
     * Server handler shared by onWidgetStart and the trend callback; onStart nulls it, after which
     * a delivered trend message neither sends nor reposts, ending that loop.
     */
    private ServerHandler communicationService;

    // Periodically requests the trend delta; arg1 is the target id, arg2 the data stream id
    private final Handler trendHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (communicationService != null
                    && msg.obj instanceof GraphPeriod) {
                GraphPeriod graphPeriod = (GraphPeriod) msg.obj;
                communicationService.sendActionDelayed(new GetValueDeltaAction(getDashBoardType(), msg.arg1, msg.arg2, graphPeriod, getPageType(), getDeviceId()), 0);
                // Reposts with the same what and args, so the key stays the data stream id. The
                // delay is count × granularity.scale / 2 ms; for example, count 10 and scale 60000
                // give 300000 ms, so one request every five minutes.
                trendHandler.sendMessageDelayed(trendHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, graphPeriod), graphPeriod.count * graphPeriod.granularity.scale / 2);
            }

            return true;
        }
    });

    public EnhancedGaugeHandler(DashBoardType dashBoardType, int dashboardId, int deviceId, PageType pageType, int pageId) {
        super(WidgetType.ENHANCED_GAUGE, dashBoardType, dashboardId, deviceId, pageType, pageId);
    }

    @Override
    public void onStart(@NonNull CommunicationService communicationService) {
        // Drops every pending trend message for all streams before the field is cleared, so no
        // loop survives a restart; onWidgetStart must run again to resume polling.
        trendHandler.removeCallbacksAndMessages(null);
        this.communicationService = null;
    }

    @Override
    public int[] getWidgetIds() {
        return new int[] { 73, 20 };
    }

    @Override
    public void onWidgetStart(@NonNull CommunicationService communicationService, @NonNull Widget widget) {
        this.communicationService = communicationService.getServerHandler();
        EnhancedGauge gauge = (EnhancedGauge) widget;

        // Zero or negative target or data stream ids, a hidden trend indicator, or a null trend
        // period start no polling.
        if (gauge.getDataStreamId() > 0 && gauge.getTargetId() > 0 && gauge.isShowTrendIndicator()) {
            GraphPeriod graphPeriod = gauge.getTrendPeriod();
            if (graphPeriod != null) {
                if (this.communicationService != null) {
                    this.communicationService.sendActionDelayed(new GetValueDeltaAction(getDashBoardType(), gauge.getTargetId(), gauge.getDataStreamId(), graphPeriod, getPageType(), getDeviceId()), 0);
                }
                // Posted even if the server handler is null, in which case the callback does
                // nothing and the loop stops. Gauges sharing a data stream id share one message
                // key.
                trendHandler.sendMessageDelayed(trendHandler.obtainMessage(gauge.getDataStreamId(), gauge.getTargetId(), gauge.getDataStreamId(), graphPeriod), graphPeriod.count * graphPeriod.granularity.scale / 2);
            }
        }
    }

    @Override
    public void onWidgetUpdate(@NonNull final CommunicationService communicationService, final Widget widget) {
        EnhancedGauge gauge = (EnhancedGauge) widget;
        // Cancels the pending trend messages for this gauge's data stream without rescheduling, so
        // polling for it stays off until another start or sync restarts it.
        trendHandler.removeMessages(gauge.getDataStreamId());
    }

    @Override
    public void onWidgetResponse(@NonNull CommunicationService communicationService, @NonNull ServerResponse response, @Nullable ServerAction action) {
        if (response instanceof ValueDeltaResponse) {
            if (!response.isSuccess()) {
                return;
            }

            ValueDeltaResponse deltaResponse = (ValueDeltaResponse) response;

            if (deltaResponse.getObjectBody() == null) {
                return;
            }

            // Deltas are accepted only when both the dashboard type and the response's device id
            // match this worker's dashboard.
            if (deltaResponse.getDashBoardType() != getDashBoardType()) {
                return;
            }

            if (deltaResponse.getDeviceId() != getDashboardId()) {
                return;
            }

            ValueDelta valueDelta = deltaResponse.getObjectBody();
            // A body without a value is skipped, since the trend fluctuation is stored as that
            // value converted to float.
            if (valueDelta.getValue() == null) {
                return;
            }

            WidgetList widgetList = getWidgetList();
            if (widgetList == null) {
                return;
            }
            int deviceId = deltaResponse.getDeviceId();
            Widget[] widgets = widgetList.findWidgetsByTargetIdAndDataStreamId(deviceId, deltaResponse.getDataStreamId());
            if (widgets.length == 0) {
                return;
            }

            int[] widgetIds = new int[0];
            for (Widget widget : widgets) {
                if (widget instanceof EnhancedGauge) {
                    EnhancedGauge gauge = (EnhancedGauge) widget;
                    gauge.setTrendFluctuation(valueDelta.getValue().floatValue());
                    widgetIds = ArrayUtils.add(widgetIds, widget.getId());
                }
            }

            // Sent through LocalBroadcastManager even when no found widget was an EnhancedGauge,
            // in which case widgetsIds is an empty array.
            Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("widgetsIds", widgetIds);
            LocalBroadcastManager.getInstance(communicationService.getBaseContext()).sendBroadcast(intent);
        } else if (response instanceof SyncValueResponse) {
            SyncValueResponse syncResponse = (SyncValueResponse) response;

            // Only successful device-level syncs of an ENHANCED_GAUGE whose target id equals this
            // dashboard id can restart the trend request.
            if (syncResponse.isDeviceSync()
                    && response.isSuccess()
                    && syncResponse.getWidgetType() == WidgetType.ENHANCED_GAUGE
                    && syncResponse.getTargetId() == getDashboardId()) {

                SparseArray<Widget> mWidgetSparseArray = getWidgetList();
                if (mWidgetSparseArray == null) {
                    return;
                }
                // The widget list is indexed by the response's widget id, so this picks one widget
                // rather than every widget on the stream.
                Widget widget = mWidgetSparseArray.get(syncResponse.getWidgetId());
                if (widget instanceof EnhancedGauge) {
                    EnhancedGauge gauge = (EnhancedGauge) widget;
                    long last = gauge.getLastTrendFluctuationTs();
                    // 5 * 60 * 1000 is 300000 ms: a trend timestamp of now minus 400000 triggers a
                    // fresh request, while one of now minus 100000 does not.
                    if (last < System.currentTimeMillis() - 5 * 60 * 1000 && gauge.getTrendPeriod() != null) {
                        GraphPeriod graphPeriod = gauge.getTrendPeriod();
                        if (communicationService != null) {
                            communicationService.getServerHandler().sendActionDelayed(new GetValueDeltaAction(getDashBoardType(), gauge.getTargetId(), gauge.getDataStreamId(), graphPeriod, getPageType(), getDeviceId()), 0);
                        }
                        // Removing first means this restart leaves exactly one pending message for
                        // the stream's key.
                        trendHandler.removeMessages(gauge.getDataStreamId());
                        trendHandler.sendMessageDelayed(trendHandler.obtainMessage(gauge.getDataStreamId(), gauge.getTargetId(), gauge.getDataStreamId(), graphPeriod), graphPeriod.count * graphPeriod.granularity.scale / 2);
                    }
                }
            }
        }
    }

}
