/*
 * Tracks loading and paging for three timeline lists in UserProfile: events, notifications and
 * unresolved notifications. accept marks the list chosen by a GetAllDevicesTimelineAction as
 * loading and returns true for every action. transformResponse clears that flag and fills the list
 * from an AllDevicesTimelineResponse. Both methods pick the list with the same two flags, read
 * from the action in one and from the response in the other, so the two choices must stay matched.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.LogEventList;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesTimelineAction;
import com.zenbefen.android.model.protocol.response.device.AllDevicesTimelineResponse;

import java.util.ArrayList;
import java.util.Collections;

import app.communication.ServerActionInterceptor;

public class TimelineHandler implements ServerActionInterceptor {

    @Override
    public boolean accept(ServerAction action, CommunicationService commService) {
        if (action instanceof GetAllDevicesTimelineAction) {
            GetAllDevicesTimelineAction timelineAction = (GetAllDevicesTimelineAction) action;

            LogEventList logEventList;
            if (timelineAction.isForNotifications()) {
                if (timelineAction.isNotResolvedOnly()) {
                    logEventList = UserProfile.INSTANCE.getUnreadNotificationsList();
                } else {
                    logEventList = UserProfile.INSTANCE.getNotificationsList();
                }
            } else {
                logEventList = UserProfile.INSTANCE.getEventsList();
            }

            logEventList.setLoading(true);
        }

        return true;
    }

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response instanceof AllDevicesTimelineResponse) {
            AllDevicesTimelineResponse allDevicesTimelineResponse = (AllDevicesTimelineResponse) response;
            LogEvent[] logs = allDevicesTimelineResponse.getObjectBody();

            LogEventList logEventList;
            if (allDevicesTimelineResponse.isForNotifications()) {
                if (allDevicesTimelineResponse.isNotResolvedOnly()) {
                    logEventList = UserProfile.INSTANCE.getUnreadNotificationsList();
                } else {
                    logEventList = UserProfile.INSTANCE.getNotificationsList();
                }
            } else {
                logEventList = UserProfile.INSTANCE.getEventsList();
            }

            logEventList.setLoading(false);
            // Loading is cleared before this check, so a response with no body does not leave the
            // list stuck in the loading state.
            if (logs == null) return response;
            int offset = 0;
            if (originalAction instanceof GetAllDevicesTimelineAction) {
                offset = ((GetAllDevicesTimelineAction) originalAction).getOffset();
            }

            ArrayList<LogEvent> eventList = logEventList.getAlerts();
            // Offset 0 replaces the list; offset 0 is also used when the original action is not a
            // timeline action. Any other offset appends the page after the entries already loaded.
            if (offset == 0) {
                eventList.clear();
            }

            Collections.addAll(eventList, logs);
            // A short page marks the end. With a limit of 20, a page of 12 sets endReached, while
            // a full page of 20 leaves room for one more request.
            logEventList.setEndReached(logs.length < logEventList.getLimit());
        }

        return response;
    }

}
