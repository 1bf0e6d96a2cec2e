/*
 * Inspects server responses for a product list and hands the whole non-null array to
 * UserProfile.INSTANCE.setProducts in one call, then returns the response unchanged; whether it
 * runs for a given action is decided by ServerActionFilters.allowAction.
 */
package app.ui.handlers;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.ProductsResponse;

public class ProductsResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService communicationService) {
        if (response instanceof ProductsResponse) {
            ProductsResponse productsResponse = (ProductsResponse) response;

            Product[] products = productsResponse.getObjectBody();
            // A null body leaves UserProfile untouched; an empty array is not null, so it is still
            // passed to setProducts.
            if (products != null) {
                UserProfile.INSTANCE.setProducts(products);
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, action, communicationService);
    }

}
