/*
 * No parameters go with this request. The GET_ORGANIZATION_HIERARCHY action id set in the
 * constructor is its only content, so it cannot narrow the tree.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the organization tree.
 */
public class GetOrganizationHierarchyAction extends ServerAction {


    public GetOrganizationHierarchyAction() {
        super(Action.GET_ORGANIZATION_HIERARCHY);
    }
}
