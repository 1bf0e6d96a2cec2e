/*
 * Carries a store purchase as package name, item sku and purchase token, fixed at construction;
 * the three fields form the JSON body CommandHelper sends, and the getters expose them to other
 * code.
 */
package com.zenbefen.android.model.protocol.action.billing;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Hands a store purchase to the server.
 */
public class AcceptPaymentAction extends ServerAction {

    private final String packageName;
    private final String sku;
    private final String token;

    public AcceptPaymentAction(String packageName, String sku, String token) {
        super(Action.ACCEPT_PAYMENT);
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
