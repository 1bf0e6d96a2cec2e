/*
 * Reply to a payment handed to the server. Every constructor records the package name, sku and
 * token of the purchase, so error and success replies alike can be matched to it. On success the
 * body holds the new plan.
 */
package com.zenbefen.android.model.protocol.response.billing;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Reply to a purchase handed to the server, with the purchase it is about.
 */
public class AcceptPaymentResponse extends BodyServerResponse<VerifyPaymentBody> {

    private final String packageName;
    private final String sku;
    private final String token;

    public AcceptPaymentResponse(int messageId, short responseCode, String packageName, String sku, String token) {
        // Same as the six-argument form with no error message.
        this(messageId, responseCode, (String) null, packageName, sku, token);
    }

    public AcceptPaymentResponse(int messageId, short responseCode, String errorMessage, String packageName, String sku, String token) {
        super(messageId, responseCode, Action.ACCEPT_PAYMENT, errorMessage);
        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
    }

    /**
     * Success form: takes the body in place of a response code.
     */
    public AcceptPaymentResponse(int messageId, VerifyPaymentBody body, String packageName, String sku, String token) {
        super(messageId, Action.ACCEPT_PAYMENT, body);
        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
