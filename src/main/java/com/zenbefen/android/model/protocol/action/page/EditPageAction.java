/*
 * Works like CreatePageAction but under EDIT_PAGE. The page id given to the base comes from
 * page.getId(), so a null page throws NullPointerException inside the constructor.
 */
package com.zenbefen.android.model.protocol.action.page;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;

/**
 * Saves a page of a tile template.
 */
public class EditPageAction extends AbstractPageAction {

    private final Page page;

    public Page getPage() {
        return page;
    }

    public EditPageAction(int templateId, PageType pageType, Page page) {
        super(Action.EDIT_PAGE, templateId, pageType, page.getId());
        this.page = page;
    }
}
