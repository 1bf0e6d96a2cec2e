/*
 * Applies a tile template create or update to the cached WelteRa after the server reports success.
 * The template data comes from the outgoing TileTemplateAction. An update with an unknown id is
 * added as new. A same-mode update is copied into the cached instance. A mode change replaces the
 * cached template, at the same list position, with a fresh copy. That copy takes over the old
 * template's widgets, widget data streams and page arrays. Any other successful action triggers a
 * full reload via GetWelteRaAction.
 */
package app.dashboard.response;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.TileTemplateAction;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplateFactory;
import org.apache.commons.lang3.ArrayUtils;

public class TileTemplateUpdateHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction sourceAction, CommunicationService communicationService) {
        if (response.isSuccess()) {
            if (sourceAction instanceof TileTemplateAction) {
                TileTemplate receivedTileTemplate = ((TileTemplateAction) sourceAction).getTileTemplate();
                if (receivedTileTemplate != null) {
                    WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                    if (welteRa != null) {
                        TileTemplate tileTemplate = welteRa.getTemplateById(receivedTileTemplate.getId());
                        if (sourceAction.getActionId() == Action.UPDATE_TILE_TEMPLATE) { // update existing
                            // An update for a template that is not cached is handled like a
                            // create, so the received data is not lost locally.
                            if (tileTemplate == null) {
                                welteRa.addTileTemplate(TileTemplateFactory.createCopy(receivedTileTemplate));
                            } else {
                                if (tileTemplate.getMode() != receivedTileTemplate.getMode()) {
                                    //mode changed
                                    int templateIndex = welteRa.getTemplates().indexOf(tileTemplate);
                                    // The index is read before anything changes, so the
                                    // replacement can take the old template's place in the list.
                                    TileTemplate updatedTileTemplate = TileTemplateFactory.createCopy(receivedTileTemplate);

                                    //keep widgets
                                    updatedTileTemplate.getWidgets().copy(tileTemplate.getWidgets());
                                    // Once its widgets are copied into the replacement, the old
                                    // template is left with an empty widget collection.
                                    tileTemplate.getWidgets().clear();

                                    //keep datastreams
                                    updatedTileTemplate.setWidgetDataStreams(tileTemplate.getWidgetDataStreams());
                                    // The data stream value is handed over by reference. The old
                                    // template is reset to WidgetDataStream.EMPTY, so it no longer
                                    // holds the same one.
                                    tileTemplate.setWidgetDataStreams(WidgetDataStream.EMPTY);

                                    // ArrayUtils.clone makes a shallow copy and returns null for a
                                    // null array. The new template therefore gets its own arrays,
                                    // holding the same page objects.
                                    updatedTileTemplate.setDeviceInfoPages(ArrayUtils.clone(tileTemplate.getDeviceInfoPages()));
                                    updatedTileTemplate.setWidgetPages(ArrayUtils.clone(tileTemplate.getWidgetPages()));

                                    // The replacement is inserted first and the old template is
                                    // then removed by object. If the old template sat at index 2,
                                    // the new one goes to 2 and pushes the old one to 3. Removing
                                    // the old one leaves the new template at 2. An index of -1
                                    // means the old template is not in the list, so the
                                    // replacement is simply added.
                                    if (templateIndex >= 0) {
                                        welteRa.getTemplates().add(templateIndex, updatedTileTemplate);
                                        welteRa.getTemplates().remove(tileTemplate);
                                    } else {
                                        welteRa.addTileTemplate(updatedTileTemplate);
                                    }
                                } else {
                                    tileTemplate.copy(receivedTileTemplate);
                                }
                            }
                        } else if (sourceAction.getActionId() == Action.CREATE_TILE_TEMPLATE) { // create new
                            // A create adds a copy without checking whether the id is already
                            // cached.
                            welteRa.addTileTemplate(TileTemplateFactory.createCopy(receivedTileTemplate));
                        }
                    }
                }
            } else {
                communicationService.sendAction(new GetWelteRaAction(true));
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, action, communicationService);
    }

}
