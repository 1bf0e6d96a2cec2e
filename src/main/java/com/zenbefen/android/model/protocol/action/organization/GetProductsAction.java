/*
 * Builds a fieldless request whose only content is the GET_PRODUCTS action id, set by its
 * no-argument constructor.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the products of the organization.
 */
public class GetProductsAction extends ServerAction {


    public GetProductsAction() {
        super(Action.GET_PRODUCTS);
    }
}
