/*
 * Pairs an explicit organization id with the Product to create under the CREATE_PRODUCT action.
 * Both values are set once in the constructor and read back through getters.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Creates a product (device template) in an organization.
 */
public class CreateProductAction extends ServerAction {

    /**
     * Not validated here, so a zero or negative id passes through unchanged.
     */
    private final int orgId;
    private final Product product;

    public CreateProductAction(int orgId, Product product) {
        super(Action.CREATE_PRODUCT);
        this.orgId = orgId;
        this.product = product;
    }

    public int getOrgId() {
        return orgId;
    }

    public Product getProduct() {
        return product;
    }
}
