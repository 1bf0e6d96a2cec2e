/*
 * Stores the alias table from a DeviceDataStreamAliasesResponse in UserProfile's device alias map,
 * keyed by the response's device id, and returns every response unchanged.
 * ServerActionFilters.allowAction decides which actions this interceptor accepts.
 */
package app.communication.handlers;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceDataStreamAliasesResponse;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class DeviceAliasesHandler implements ServerActionInterceptor {

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response instanceof DeviceDataStreamAliasesResponse) {
            DeviceDataStreamAliasesResponse deviceResponse = (DeviceDataStreamAliasesResponse) response;
            SparseArray<AliasNameAndLabel> aliases = deviceResponse.getObjectBody();
            // A null body leaves the map untouched, so an alias table stored earlier for that
            // device is kept. A non-null body is put under the device id.
            if (aliases != null) {
                UserProfile.INSTANCE.getDeviceAliases().put(deviceResponse.getDeviceId(), aliases);
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService commService) {
        return ServerActionFilters.allowAction(this, action, commService);
    }

}
