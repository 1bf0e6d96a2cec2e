/*
 * Inspects server responses for product data-stream lists and hands each non-null list, keyed by
 * its product id, to UserProfile.INSTANCE.saveDataStreams. The response itself is always returned
 * unchanged, and accept leaves the decision of whether this interceptor runs to
 * ServerActionFilters.
 */
package app.ui.handlers;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;

public class DataStreamResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService communicationService) {
        // Any other response type skips this block and falls through to the unchanged return, so
        // this interceptor can sit in a chain that sees every response.
        if (response instanceof ProductDataStreamsResponse) {
            ProductDataStreamsResponse dataStreamsResponse = (ProductDataStreamsResponse) response;

            DataStream[] dataStreams = dataStreamsResponse.getObjectBody();
            if (dataStreams != null) {
                int productId = dataStreamsResponse.getProductId();
                UserProfile.INSTANCE.saveDataStreams(productId, dataStreams);
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, action, communicationService);
    }

}
