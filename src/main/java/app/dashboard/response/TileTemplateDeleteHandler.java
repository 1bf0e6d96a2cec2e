/*
 * Mirrors a tile template deletion on the server in the cached WelteRa. On a successful
 * TileTemplateResponse, it removes the template with the response's id. It then removes every tile
 * that refers to that id. The response is returned unchanged, and ServerActionFilters decides in
 * accept whether the handler runs.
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
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import java.util.Iterator;

public class TileTemplateDeleteHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction sourceAction, CommunicationService communicationService) {
        if (response.isSuccess()) {
            if (response instanceof TileTemplateResponse) {
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa != null) {
                    // Because the id is taken from the response, tiles are pruned by it even if
                    // the template itself was not cached.
                    int templateId = ((TileTemplateResponse) response).getTemplateId();
                    TileTemplate tileTemplate = welteRa.getTemplateById(templateId);
                    if (tileTemplate != null) {
                        welteRa.getTemplates().remove(tileTemplate);
                    }

                    // Tiles are removed through the iterator, since deleting from the list while
                    // looping over it would break the walk. With tile template ids 3, 7, 3 and a
                    // deleted id of 3, only the tile with id 7 is left.
                    Iterator<Tile> iterator = welteRa.getTiles().iterator();
                    while (iterator.hasNext()) {
                        Tile tile = iterator.next();
                        if (tile.getTemplateId() == templateId) {
                            iterator.remove();
                        }
                    }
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
