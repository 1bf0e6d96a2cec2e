/*
 * Builds SearchUsersResponse objects for a user search and copies the query and offset from the
 * originating SearchUsersAction into each one, so every result names the search that produced it.
 * The JSON body is an object whose "docs" field holds the hits. It is read into the nested
 * SearchUsersBody, and onParsed unwraps its array. Error packets give their error code, bodiless
 * replies give their status code, and parse failures give -2.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.additional.UserSearchDTO;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.SearchUsersAction;
import com.zenbefen.android.model.protocol.response.user.SearchUsersResponse;

import com.google.gson.annotations.SerializedName;

public class SearchUsersHandler extends JsonBodyOperator<SearchUsersHandler.SearchUsersBody> implements ErrorPacketParser {

    /**
     * A non-null action must be a SearchUsersAction or the cast throws ClassCastException; a null
     * action yields a null query and offset 0.
     */
    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new SearchUsersResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                action == null ? null : ((SearchUsersAction) action).getQuery(),
                action == null ? 0 : ((SearchUsersAction) action).getOffset());
    }

    /**
     * Keeps the status code along with the action's query and offset, without any results.
     */
    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return new SearchUsersResponse(response.getMessageId(), response.getResponseCode(),
                action == null ? null : ((SearchUsersAction) action).getQuery(),
                action == null ? 0 : ((SearchUsersAction) action).getOffset());
    }

    @Override
    protected Class<SearchUsersBody> getBodyClass() {
        return SearchUsersBody.class;
    }

    /**
     * A parse failure still echoes the query and offset, with code -2.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new SearchUsersResponse(response.getMessageId(), (short) -2,
                action == null ? null : ((SearchUsersAction) action).getQuery(),
                action == null ? 0 : ((SearchUsersAction) action).getOffset());
    }

    /**
     * Only the results array is passed on, not the wrapper; query and offset come from the action
     * as on the other paths.
     */
    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, SearchUsersHandler.SearchUsersBody body,
                                      ServerAction action) {
        return new SearchUsersResponse(response.getMessageId(), body.results,
                action == null ? null : ((SearchUsersAction) action).getQuery(),
                action == null ? 0 : ((SearchUsersAction) action).getOffset());
    }

    static final class SearchUsersBody {

        @SerializedName(value = "docs")
        private UserSearchDTO[] results;

    }

}
