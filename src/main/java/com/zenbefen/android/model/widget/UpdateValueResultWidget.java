package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.PinType;

/**
 * Widget that decides whether a written value changes it; false means the value is ignored.
 */
public interface UpdateValueResultWidget {

    boolean updateValue(int targetId, PinType pinType, int pin, String value);
}
