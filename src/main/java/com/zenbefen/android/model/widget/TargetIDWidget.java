/*
 * Reads and sets the target id of a widget, whatever its base class.
 */
package com.zenbefen.android.model.widget;

public interface TargetIDWidget {

    int getTargetId();

    void setTargetId(int targetId);
}
