/*
 * Lets code read and set the text size of widgets that support one, whatever their base class.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.FontSize;

public interface FontSizeWidget {

    FontSize getFontSize();

    void setFontSize(FontSize fontSize);
}
