package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.protocol.Action;

/**
 * Copies a tile template; the reply is the new template.
 */
public class CloneTileTemplateAction extends AbstractTileTemplateAction {


    public CloneTileTemplateAction(int templateId) {
        super(Action.CLONE_TILE_TEMPLATE, templateId);
    }
}
