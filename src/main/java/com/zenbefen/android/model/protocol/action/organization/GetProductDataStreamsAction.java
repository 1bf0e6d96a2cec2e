/*
 * Names one product by id under the GET_PRODUCT_DATA_STREAMS action. The id is final and exposed
 * through getProductId. There is no range check, so any int is accepted.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the data streams of a product.
 */
public class GetProductDataStreamsAction extends ServerAction {

    private final int productId;

    public GetProductDataStreamsAction(int productId) {
        super(Action.GET_PRODUCT_DATA_STREAMS);
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }
}
