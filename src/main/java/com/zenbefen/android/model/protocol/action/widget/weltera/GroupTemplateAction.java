/*
 * Base for actions that send a whole group template. Subclasses supply the action code, and the
 * template is kept as given.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

/**
 * Carries a whole group template; getTemplateId(action) gives -1 for any other action.
 */
public abstract class GroupTemplateAction extends ServerAction {

    private final GroupTemplate groupTemplate;

    public GroupTemplate getGroupTemplate() {
        return groupTemplate;
    }

    protected GroupTemplateAction(short actionId, GroupTemplate groupTemplate) {
        super(actionId);
        this.groupTemplate = groupTemplate;
    }

    /**
     * Reads the id from the template on each call, so it reflects an id set after construction;
     * throws if the template is null.
     */
    public static int getTemplateId(ServerAction action) {
        return action instanceof GroupTemplateAction ? ((GroupTemplateAction) action).getGroupTemplate().getId() : -1;
    }
}
