/*
 * Enumerates two page kinds: a device info tab and a widget.
 */
package com.zenbefen.android.model.enums

enum class PageType {
    DEVICE_INFO_TAB,
    WIDGET
}
