package app.communication;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Handles the response of one server action type. ServerActionRegistry creates and caches one
 * instance per action id.
 */
public interface ServerActionInterceptor {

    /**
     * @param serverAction the server action
     * @param commService  the communication service
     * @return true if this interceptor accepts the server action
     */
    default boolean accept(ServerAction serverAction, CommunicationService commService) {
        return ServerActionFilters.allowAction(this, serverAction, commService);
    }

    /**
     * @param serverResponse the server response
     * @param serverAction   the server action
     * @param commService    the communication service
     * @return the transformed or original server response
     */
    ServerResponse transformResponse(ServerResponse serverResponse,
                                     ServerAction serverAction,
                                     CommunicationService commService);
}
