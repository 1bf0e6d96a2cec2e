package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.enums.PinType;

/**
 * A value message (commands 20 and 25): deviceId \0 pinType \0 pinIndex \0 value[\0 value...].
 * The pin type goes by its name (VIRTUAL...).
 */
public class HardwareMessage {

    public static final String SEPARATOR = "\u0000";

    public int deviceId = -1;
    public PinType pinType;
    public int pinIndex = -1;
    public String pinValue;

    public HardwareMessage(String body) {
        String[] parts = split(body);
        if (parts.length > 0) deviceId = parseInt(getTargetPair(parts[0])[0]);
        if (parts.length > 1) pinType = parsePinType(parts[1]);
        if (parts.length > 2) pinIndex = parseInt(parts[2]);
        if (parts.length > 3) pinValue = create(parts, 3, parts.length);
    }

    public static String[] split(String value) {
        return value == null ? new String[0] : value.split(SEPARATOR, -1);
    }

    public static String create(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(SEPARATOR);
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static String create(String[] values, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (i > from) sb.append(SEPARATOR);
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * A target token is a device id, or "id-subId"; its parts.
     */
    public static String[] getTargetPair(String target) {
        return target.split("-");
    }

    static PinType parsePinType(String name) {
        for (PinType type : PinType.values()) {
            if (type.name().equalsIgnoreCase(name)) return type;
        }
        return null;
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        return "HardwareMessage{deviceId=" + deviceId + ", pinType=" + pinType + ", pinIndex=" + pinIndex
                + ", pinValue=" + pinValue + '}';
    }
}
