/*
 * Carries the server's reply to a group-dashboard request, always tagged with the
 * GET_GROUP_DASHBOARD action and the id of the group asked for. A reply with a response code and
 * an optional error message has no body, while the other constructor passes a GroupTemplate body
 * on, so either outcome can be matched to its group through getGroupId.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

/**
 * The dashboard of a device group.
 */
public class GroupDashboardResponse extends BodyServerResponse<GroupTemplate> {

    private final int groupId;

    public GroupDashboardResponse(int messageId, short responseCode, int groupId) {
        // Shorthand for a reply with only a response code; the error message is passed on as null.
        this(messageId, responseCode, null, groupId);
    }

    public GroupDashboardResponse(int messageId, short responseCode, String errorMessage, int groupId) {
        super(messageId, responseCode, Action.GET_GROUP_DASHBOARD, errorMessage);
        this.groupId = groupId;
    }

    public GroupDashboardResponse(int messageId, GroupTemplate body, int groupId) {
        super(messageId, Action.GET_GROUP_DASHBOARD, body);
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }
}
