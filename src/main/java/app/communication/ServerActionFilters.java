/*
 * Decides whether an interceptor accepts a server action. allowAction returns true for every
 * argument, so the default accept in ServerActionInterceptor accepts all actions.
 */
package app.communication;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerAction;

public final class ServerActionFilters {
    public static boolean allowAction(ServerActionInterceptor serverActionInterceptor,
                                      ServerAction action,
                                      CommunicationService commService) {
        return true;
    }
}
