/*
 * Base for actions that send a whole tile template, also recording its id in the tile-template
 * base.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Carries a whole tile template.
 */
public abstract class TileTemplateAction extends AbstractTileTemplateAction {

    private final TileTemplate tileTemplate;

    public TileTemplate getTileTemplate() {
        return tileTemplate;
    }

    protected TileTemplateAction(short actionId, TileTemplate tileTemplate) {
        // The id is copied here, so a later change to the template's id is not seen by
        // getTemplateId; tileTemplate must be non-null.
        super(actionId, tileTemplate.getId());
        this.tileTemplate = tileTemplate;
    }
}
