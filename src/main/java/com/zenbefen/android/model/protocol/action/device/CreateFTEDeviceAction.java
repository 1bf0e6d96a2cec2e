/*
 * Asks the server to create a first-time device from a board type and a connection type; both
 * fields go into the JSON body, though only the board type has a getter, and neither is checked
 * for null.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.device.BoardType;
import com.zenbefen.android.model.device.ConnectionType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Creates a first-time device of a board and connection type.
 */
public class CreateFTEDeviceAction extends ServerAction {

    private final BoardType boardType;
    private final ConnectionType connectionType;

    public CreateFTEDeviceAction(BoardType boardType, ConnectionType connectionType) {
        super(Action.CREATE_FTE_DEVICE);
        this.boardType = boardType;
        this.connectionType = connectionType;
    }

    public BoardType getBoardType() {
        return boardType;
    }
}
