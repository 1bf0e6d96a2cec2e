/*
 * Holds one page of user search results, or the failure of that search. On both paths it keeps the
 * query text and offset the request used, so results can be matched to the search and position
 * they answer.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.additional.UserSearchDTO;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A page of a user search.
 */
public class SearchUsersResponse extends BodyServerResponse<UserSearchDTO[]> {

    private final String query;
    private final int offset;

    /**
     * Delegates with a null error message.
     */
    public SearchUsersResponse(int messageId, short responseCode, String query, int offset) {
        this(messageId, responseCode, null, query, offset);
    }

    public SearchUsersResponse(int messageId, short responseCode, String errorMessage, String query, int offset) {
        super(messageId, responseCode, Action.SEARCH_USERS, errorMessage);
        this.query = query;
        this.offset = offset;
    }

    /**
     * Success form, with the matching users as the body.
     */
    public SearchUsersResponse(int messageId, UserSearchDTO[] body, String query, int offset) {
        super(messageId, Action.SEARCH_USERS, body);
        this.query = query;
        this.offset = offset;
    }

    public String getQuery() {
        return query;
    }

    public int getOffset() {
        return offset;
    }
}
