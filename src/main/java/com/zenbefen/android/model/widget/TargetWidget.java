package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.PinType;

/**
 * Widget bound to one device or group that takes values written to its pins.
 */
public interface TargetWidget {

    int getId();

    int getTargetId();

    void setValue(int targetId, PinType pinType, int pin, String value);
}
