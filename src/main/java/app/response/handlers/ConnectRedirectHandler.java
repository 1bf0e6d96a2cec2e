/*
 * Watches server responses for connect redirects that carry a non-empty server, and keeps the
 * stored user's geoIP in step with that server. A server that differs from the user's host is
 * saved as geoIP and then connected to. A server equal to the host clears any saved geoIP. Every
 * response is returned unchanged, and accept leaves the choice of actions to ServerActionFilters.
 */
package app.response.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.app.ConnectRedirectResponse;

public class ConnectRedirectHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction serverAction, @NonNull CommunicationService communicationService) {
        if (response instanceof ConnectRedirectResponse) {
            ConnectRedirectResponse connectRedirectResponse = (ConnectRedirectResponse) response;
            String server = connectRedirectResponse.getServer();
            // An empty or null server leaves the user untouched.
            if (!TextUtils.isEmpty(server)) {
                User user = communicationService.userRepository.getUser();
                // TextUtils.equals counts two nulls as equal, so a null host never matches the
                // non-empty server here. Example: host a and server b store geoIP b, save the
                // user, then connect to b.
                if (!TextUtils.equals(user.host, server)) {
                    user.geoIP = server;
                    communicationService.userRepository.saveUser(user);

                    communicationService.connect(server);
                } else {
                    // The user is saved only when there was a geoIP to clear, so repeated
                    // redirects to the host cause no extra writes.
                    if (!TextUtils.isEmpty(user.geoIP)) {
                        user.geoIP = null;
                        communicationService.userRepository.saveUser(user);
                    }
                }
            }
        }

        return response;
    }

    @Override
    public boolean accept(@NonNull ServerAction serverAction, @NonNull CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, serverAction, communicationService);
    }
}
