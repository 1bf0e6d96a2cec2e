/*
 * Base for actions on a single tile template: subclasses pass their action code and the template
 * id, which is stored once and read back by both the instance and the static getter.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.protocol.ServerAction;

/**
 * An action on one tile template; getTemplateId(action) gives -1 for any other action.
 */
public abstract class AbstractTileTemplateAction extends ServerAction {

    private final int templateId;

    protected AbstractTileTemplateAction(short actionId, int templateId) {
        super(actionId);
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    /**
     * Gives -1 for other action types and for null.
     */
    public static int getTemplateId(ServerAction action) {
        return action instanceof AbstractTileTemplateAction ? ((AbstractTileTemplateAction) action).getTemplateId() : -1;
    }
}
