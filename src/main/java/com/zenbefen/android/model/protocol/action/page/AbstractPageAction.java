/*
 * Serves as the base for page actions. Subclasses pass their own action id plus the template id,
 * page type and page id, which are fixed here. The static helpers let code that holds any
 * ServerAction read these values without a cast, returning -1 or null when the action is not a
 * page action.
 */
package com.zenbefen.android.model.protocol.action.page;

import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * An action on a page of a tile template; the static getters give defaults for other actions.
 */
public abstract class AbstractPageAction extends ServerAction {

    private final int templateId;
    private final PageType pageType;
    private final int pageId;

    /**
     * ReorderPageListAction passes -1 as the page id here, because it acts on a whole list rather
     * than one page.
     */
    protected AbstractPageAction(short actionId, int templateId, PageType pageType, int pageId) {
        super(actionId);
        this.templateId = templateId;
        this.pageType = pageType;
        this.pageId = pageId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public PageType getPageType() {
        return pageType;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * For example, a DeletePageAction built with template 7 gives 7, while a LoginAction gives -1.
     * Callers must treat -1 as "no template".
     */
    public static int getTemplateId(ServerAction action) {
        return action instanceof AbstractPageAction ? ((AbstractPageAction) action).getTemplateId() : -1;
    }

    /**
     * Returns null for non-page actions, so callers must null-check before using the result.
     */
    public static PageType getPageType(ServerAction action) {
        return action instanceof AbstractPageAction ? ((AbstractPageAction) action).getPageType() : null;
    }

    public static int getPageId(ServerAction action) {
        return action instanceof AbstractPageAction ? ((AbstractPageAction) action).getPageId() : -1;
    }
}
