package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.PinType;

/**
 * Widget whose streams may come from several devices; each value names its own target.
 */
public interface MultiTargetWidget {

    int getTargetId();

    void setValue(int targetId, PinType pinType, int pin, String value);
}
