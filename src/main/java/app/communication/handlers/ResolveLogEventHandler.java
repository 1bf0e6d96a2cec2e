/*
 * Marks a log event as resolved in the locally cached lists when a ResolveLogEventAction is seen
 * in accept. The same id is looked up in the events, notifications and unread notifications
 * collections of UserProfile.INSTANCE, and each hit is updated through resolve with the action's
 * comment. accept returns true for every action, and transformResponse passes responses through
 * unchanged.
 */
package app.communication.handlers;

import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.ResolveLogEventAction;

import java.time.ZonedDateTime;

public class ResolveLogEventHandler implements ServerActionInterceptor {

    /**
     * Sets the resolved flag, the comment and the current time in epoch milliseconds; resolvedBy
     * is filled from the account name only when an account is cached, otherwise its earlier value
     * stays.
     */
    private void resolve(LogEvent logEvent, String comment) {
        logEvent.setResolved(true);
        Account account = UserProfile.INSTANCE.getAccount();
        if (account != null) {
            logEvent.setResolvedBy(account.getName());
        }
        logEvent.setResolvedAt(ZonedDateTime.now().toInstant().toEpochMilli());
        logEvent.setResolved(true);
        logEvent.setResolvedComment(comment);
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        if (action instanceof ResolveLogEventAction) {
            ResolveLogEventAction resolveAction = (ResolveLogEventAction) action;
            int logEventId = (int) resolveAction.getLogEventId();

            UserProfile userProfile = UserProfile.INSTANCE;
            LogEvent logEvent = userProfile.getEventsList().get(logEventId);
            if (logEvent != null) {
                resolve(logEvent, resolveAction.getResolveComment());
            }

            // The three collections are checked independently, so an event that appears in several
            // of them is resolved in each one.
            LogEvent notification = userProfile.getNotificationsList().get(logEventId);
            if (notification != null) {
                resolve(notification, resolveAction.getResolveComment());
            }

            LogEvent unreadNotification = userProfile.getUnreadNotificationsList().get(logEventId);
            if (unreadNotification != null) {
                resolve(unreadNotification, resolveAction.getResolveComment());
            }
        }

        return true;
    }

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        return response;
    }

}
