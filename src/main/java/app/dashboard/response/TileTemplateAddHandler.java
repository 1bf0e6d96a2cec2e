/*
 * Appends the tile template carried in a TileTemplateResponse to the cached WelteRa's template
 * list and returns the response unchanged. Unlike the other handlers in this package, it does not
 * check isSuccess, so any TileTemplateResponse with a non-null body is applied.
 */
package app.dashboard.response;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.TileTemplateResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

public class TileTemplateAddHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction sourceAction, CommunicationService communicationService) {
        if (response instanceof TileTemplateResponse) {
            TileTemplateResponse tileTemplateResponse = (TileTemplateResponse) response;
            TileTemplate receivedTileTemplate = tileTemplateResponse.getObjectBody();
            if (receivedTileTemplate != null) {
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa != null) {
                    // The received object is stored as it is, with no copy and no duplicate check.
                    // A repeated response therefore appends the same template a second time.
                    welteRa.getTemplates().add(receivedTileTemplate);
                }
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, action, communicationService);
    }

}
