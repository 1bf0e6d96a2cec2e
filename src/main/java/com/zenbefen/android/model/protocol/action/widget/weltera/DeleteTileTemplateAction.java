/*
 * Deletes one tile template by id; the base class stores the id with the DELETE_TILE_TEMPLATE
 * code.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.protocol.Action;

/**
 * Deletes a tile template.
 */
public class DeleteTileTemplateAction extends AbstractTileTemplateAction {


    public DeleteTileTemplateAction(int templateId) {
        super(Action.DELETE_TILE_TEMPLATE, templateId);
    }
}
