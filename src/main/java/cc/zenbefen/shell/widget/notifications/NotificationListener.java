/*
 * NotificationsAdapter reports pager taps and swipe selections here, and log-row taps as the
 * tapped LogEvent.
 */
package cc.zenbefen.shell.widget.notifications;

import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.model.device.LogEvent;

public interface NotificationListener {

    void onEmptyClick();

    void onEventClick(ContentEvent event);

    void onEventSelected(ContentEvent event);

    void onLogEventClick(LogEvent logEvent);

}
