/*
 * Lets code read and set the colour of any widget that has one, whatever its base class.
 */
package com.zenbefen.android.model.widget;

public interface ColorWidget {

    int getColor();

    void setColor(int color);
}
