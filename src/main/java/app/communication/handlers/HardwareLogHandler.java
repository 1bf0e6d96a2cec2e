/*
 * Turns a HardwareLogResponse into a new alert on UserProfile's events list and raises the
 * profile's new-events flag. Events of type CONTENT are skipped, as is a response without a log
 * event. The response is returned unchanged in every case.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.LogEventList;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.HardwareLogResponse;

import java.util.ArrayList;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class HardwareLogHandler implements ServerActionInterceptor {

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response instanceof HardwareLogResponse) {
            LogEvent logEvent = ((HardwareLogResponse) response).getLogEvent();
            if (logEvent == null) {
                return response;
            }
            if (logEvent.getEventType() != EventType.CONTENT) { //filter
                UserProfile userProfile = UserProfile.INSTANCE;
                LogEventList logEventList = userProfile.getEventsList();
                ArrayList<LogEvent> alerts = logEventList.getAlerts();
                // Inserting at index 0 keeps the list newest first. The object inserted is a new
                // LogEvent built from the received one, not the response's own instance.
                alerts.add(0, new LogEvent(logEvent));
                // Raised only when an alert was actually added.
                userProfile.setHasNewEvents(true);
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService commService) {
        return ServerActionFilters.allowAction(this, action, commService);
    }

}
