/*
 * Seven font size constants; their declared order fixes each ordinal().
 */
package com.zenbefen.android.model.enums;

public enum FontSize {
    AUTO,
    SMALL,
    MEDIUM, XMEDIUM,
    LARGE, XLARGE, XXLARGE
}
