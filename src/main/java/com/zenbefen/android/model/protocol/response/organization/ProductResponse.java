/*
 * Wraps a product, or a failure. Every constructor tags the reply with CREATE_PRODUCT.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A product (device template).
 */
public class ProductResponse extends BodyServerResponse<Product> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public ProductResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public ProductResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.CREATE_PRODUCT, errorMessage);
    }

    /**
     * Success form; the product is the body.
     */
    public ProductResponse(int messageId, Product body) {
        super(messageId, Action.CREATE_PRODUCT, body);
    }
}
