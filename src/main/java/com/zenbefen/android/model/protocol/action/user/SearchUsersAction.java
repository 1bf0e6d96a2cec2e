/*
 * Sends a search text plus a paging offset under SEARCH_USERS. Both values are fixed at
 * construction and read back through getters.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Searches users by text, a page at a time.
 */
public class SearchUsersAction extends ServerAction {

    private final String query;
    /**
     * Passed through unchanged; the constructor does not reject negative values.
     */
    private final int offset;

    public SearchUsersAction(String query, int offset) {
        super(Action.SEARCH_USERS);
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
