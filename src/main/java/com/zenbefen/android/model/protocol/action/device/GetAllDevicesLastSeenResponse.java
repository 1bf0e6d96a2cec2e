/*
 * Reply to the last-seen query; one constructor carries a status code with an error message and no
 * body, the other passes null in that place and adds the parsed MobileLastSeenDTO, both tagged
 * with the last-seen action id.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.additional.MobileLastSeenDTO;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Whether there are events not seen yet.
 */
public class GetAllDevicesLastSeenResponse extends BodyServerResponse<MobileLastSeenDTO> {

    public GetAllDevicesLastSeenResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_ALL_DEVICES_LAST_SEEN, errorMessage);
    }

    public GetAllDevicesLastSeenResponse(int messageId, short responseCode, MobileLastSeenDTO body) {
        super(messageId, responseCode, Action.GET_ALL_DEVICES_LAST_SEEN, null, body);
    }
}
