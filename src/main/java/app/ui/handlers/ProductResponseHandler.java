/*
 * Inspects server responses for a single product and passes a non-null product body to
 * UserProfile.INSTANCE.addProduct, returning the response unchanged; accept leaves the filtering
 * to ServerActionFilters.
 */
package app.ui.handlers;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.ProductResponse;

public class ProductResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService communicationService) {
        if (response instanceof ProductResponse) {
            ProductResponse productResponse = (ProductResponse) response;

            Product product = productResponse.getObjectBody();
            // A response with no body is ignored rather than handed on as null, and the same
            // response object is still returned below, whatever its type or body.
            if (product != null) {
                UserProfile.INSTANCE.addProduct(product);
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, action, communicationService);
    }

}
