/*
 * Receives the content pager's taps, swipe selections and selection resets, which
 * NotificationsAdapter relays or records.
 */
package cc.zenbefen.shell.widget.notifications;

import com.zenbefen.android.model.device.ContentEvent;

interface ContentActionListener {

    void onEmptyClick();

    void onEventClick(ContentEvent contentEvent);

    void onEventSelected(ContentEvent contentEvent);

    void onSelectionCleared();

}
