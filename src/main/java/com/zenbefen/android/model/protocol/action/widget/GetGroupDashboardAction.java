/*
 * Builds the request for a group's dashboard, keeping only the group id; the static getGroupId
 * lets a reply handler read that id back from whatever action it was given.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.weltera.Group;

/**
 * Requests the dashboard of a device group.
 */
public class GetGroupDashboardAction extends ServerAction {

    private final int groupId;

    public GetGroupDashboardAction(int groupId) {
        super(Action.GET_GROUP_DASHBOARD);
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Delegates to the int constructor, so group must be non-null.
     */
    public GetGroupDashboardAction(Group group) {
        this(group.getId());
    }

    /**
     * Gives -1 for any action of another type, null included, since instanceof is false for null.
     */
    public static int getGroupId(ServerAction action) {
        return action instanceof GetGroupDashboardAction ? ((GetGroupDashboardAction) action).getGroupId() : -1;
    }
}
