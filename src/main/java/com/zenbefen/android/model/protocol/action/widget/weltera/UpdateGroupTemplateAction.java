package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

/**
 * Saves a group template: a new one (no id yet) is created, a known one updated.
 */
public class UpdateGroupTemplateAction extends GroupTemplateAction {


    public UpdateGroupTemplateAction(GroupTemplate groupTemplate) {
        super(groupTemplate.getId() > 0 ? Action.UPDATE_GROUP_TEMPLATE : Action.CREATE_GROUP_TEMPLATE, groupTemplate);
    }
}
