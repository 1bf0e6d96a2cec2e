/*
 * Keeps cached alias data in step after the server confirms an alias change. When a successful
 * SetDeviceDataStreamAliasResponse passes through transformResponse, the new alias is written into
 * the UserProfile.INSTANCE alias cache for that device and data stream. The same alias is then
 * pushed into each AliasName widget on the device's dashboard that is bound to the same data
 * stream. The response itself is returned unchanged, and accept leaves the choice of actions to
 * ServerActionFilters.
 */
package app.communication.handlers;

import android.util.SparseArray;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.SetDeviceDataStreamAliasResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.AliasName;


public class AliasResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction relatedAction, CommunicationService service) {
        if (response.isSuccess() && response instanceof SetDeviceDataStreamAliasResponse) {
            SetDeviceDataStreamAliasResponse setAliasResponse = (SetDeviceDataStreamAliasResponse) response;

            int deviceId = setAliasResponse.getDeviceId();
            UserProfile userProfile = UserProfile.INSTANCE;
            SparseArray<AliasNameAndLabel> datastreamsWithAliases = userProfile.getDeviceAliases().get(deviceId);
            // With no cached aliases for the device, no widgets are updated.
            if (datastreamsWithAliases == null) {
                return response;
            }

            int dataStreamId = setAliasResponse.getDataStreamId();
            AliasNameAndLabel aliasNameAndLabel = datastreamsWithAliases.get(dataStreamId);
            // Only an existing cache entry is updated; a data stream with no entry does not get
            // one added here.
            if (aliasNameAndLabel != null) {
                aliasNameAndLabel.alias = setAliasResponse.getAliasName();
            }

            WidgetList widgetList = userProfile.getDeviceDashBoardArray().get(deviceId);
            if (widgetList != null) {
                String aliasName = setAliasResponse.getAliasName();
                // Widgets are matched on the device id as target plus the data stream id; only the
                // AliasName ones among them take the new text, and the others are skipped.
                Widget[] aliaseses = widgetList.findWidgetsByTargetIdAndDataStreamId(deviceId, dataStreamId);
                for (Widget widget : aliaseses) {
                    if (widget instanceof AliasName) {
                        AliasName alias = (AliasName) widget;
                        alias.setValue(aliasName);
                    }
                }
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }
}
