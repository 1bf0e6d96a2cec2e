package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Saves a tile template: a new one (no id yet) is created, a known one updated.
 */
public class UpdateTileTemplateAction extends TileTemplateAction {


    public UpdateTileTemplateAction(TileTemplate tileTemplate) {
        super(tileTemplate.getId() > 0 ? Action.UPDATE_TILE_TEMPLATE : Action.CREATE_TILE_TEMPLATE, tileTemplate);
    }
}
