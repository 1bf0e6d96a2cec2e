package app.res2;

import com.zenbefen.android.model.organization.Product;

/**
 * Looks up products by id.
 */
public interface ProductLookup {

    /**
     * Finds product with the specified id.
     *
     * @param productId the product id
     * @return the matching product
     */
    Product findProduct(String productId);

    /**
     * Returns whether products are available.
     *
     * @return whether products are available
     */
    boolean isProductAvailable();

}
