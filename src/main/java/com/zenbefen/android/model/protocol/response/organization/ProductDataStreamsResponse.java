/*
 * Wraps the data stream array returned for one product, or the failure of that request. It keeps
 * the request's product id on both paths, so the reply can be tied to its product.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The data streams of a product.
 */
public class ProductDataStreamsResponse extends BodyServerResponse<DataStream[]> {

    private final int productId;

    /**
     * Delegates with a null error message.
     */
    public ProductDataStreamsResponse(int messageId, short responseCode, int productId) {
        this(messageId, responseCode, null, productId);
    }

    public ProductDataStreamsResponse(int messageId, short responseCode, String errorMessage, int productId) {
        super(messageId, responseCode, Action.GET_PRODUCT_DATA_STREAMS, errorMessage);
        this.productId = productId;
    }

    /**
     * Success form, with the array as the body.
     */
    public ProductDataStreamsResponse(int messageId, DataStream[] body, int productId) {
        super(messageId, Action.GET_PRODUCT_DATA_STREAMS, body);
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }
}
