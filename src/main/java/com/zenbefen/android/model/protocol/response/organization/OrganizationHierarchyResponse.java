/*
 * Wraps the organization tree returned by GET_ORGANIZATION_HIERARCHY, or the failure of that
 * request. The action is fixed in every constructor.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The organization tree.
 */
public class OrganizationHierarchyResponse extends BodyServerResponse<OrganizationHierarchy> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public OrganizationHierarchyResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public OrganizationHierarchyResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_ORGANIZATION_HIERARCHY, errorMessage);
    }

    /**
     * Success form; the tree is the body.
     */
    public OrganizationHierarchyResponse(int messageId, OrganizationHierarchy body) {
        super(messageId, Action.GET_ORGANIZATION_HIERARCHY, body);
    }
}
