/*
 * Parses a group value body token by token with HardwareMessage's helpers; a field stays at its
 * default when its token is missing or, for the numbers, is not a valid integer.
 */
package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.enums.PinType;

/**
 * A group value message (command 28): groupId \0 pinType \0 pinIndex \0 value[\0 value...].
 */
public class GroupMessage {

    public int groupId = -1;
    public PinType pinType;
    public int pinIndex = -1;
    public String pinValue;

    public GroupMessage(String body) {
        String[] parts = HardwareMessage.split(body);
        // Taken whole, unlike the device id in HardwareMessage, which is split at '-'.
        if (parts.length > 0) groupId = HardwareMessage.parseInt(parts[0]);
        if (parts.length > 1) pinType = HardwareMessage.parsePinType(parts[1]);
        if (parts.length > 2) pinIndex = HardwareMessage.parseInt(parts[2]);
        if (parts.length > 3) pinValue = HardwareMessage.create(parts, 3, parts.length);
    }
}
