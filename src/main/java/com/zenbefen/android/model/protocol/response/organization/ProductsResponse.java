/*
 * Wraps the product array returned by GET_PRODUCTS, or the failure of that request. The action is
 * fixed in every constructor.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The products of the organization.
 */
public class ProductsResponse extends BodyServerResponse<Product[]> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public ProductsResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public ProductsResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_PRODUCTS, errorMessage);
    }

    /**
     * Success form, with the array as the body.
     */
    public ProductsResponse(int messageId, Product[] body) {
        super(messageId, Action.GET_PRODUCTS, body);
    }
}
