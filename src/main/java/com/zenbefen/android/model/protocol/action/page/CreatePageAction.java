/*
 * Adds a Page under CREATE_PAGE, taking the base page id from the Page itself.
 */
package com.zenbefen.android.model.protocol.action.page;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;

/**
 * Adds a page to a tile template.
 */
public class CreatePageAction extends AbstractPageAction {

    private final Page page;

    public Page getPage() {
        return page;
    }

    /**
     * page must be non-null, since page.getId() is evaluated for the super call before the field
     * is assigned.
     */
    public CreatePageAction(int templateId, PageType pageType, Page page) {
        super(Action.CREATE_PAGE, templateId, pageType, page.getId());
        this.page = page;
    }
}
