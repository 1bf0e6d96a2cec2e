/*
 * Interceptor that handles payment-acceptance responses. When one carries a plan, it replaces the
 * plan of the organization on the shared UserProfile.INSTANCE with a Plan built from it, then
 * passes the response on unchanged. accept defers to ServerActionFilters to decide which actions
 * reach this interceptor.
 */
package billing;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.billing.Plan;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.billing.AcceptPaymentResponse;
import com.zenbefen.android.model.protocol.response.billing.VerifyPaymentBody;

public class PaymentResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService communicationService) {
        // Other response types are returned untouched.
        if (response instanceof AcceptPaymentResponse) {
            AcceptPaymentResponse responseBody = (AcceptPaymentResponse) response;
            VerifyPaymentBody body = responseBody.getObjectBody();
            // A missing body or plan leaves the profile as it is.
            if (body != null && body.plan != null) {
                UserProfile userProfile = UserProfile.INSTANCE;
                // With no organization on the profile, nothing is updated.
                if (userProfile.getOrganization() != null) {
                    userProfile.getOrganization().setPlan(new Plan(body.plan));
                }
            }
        }
        // The same response object is returned in every case, and the profile change is a side
        // effect.
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, action, communicationService);
    }
}
