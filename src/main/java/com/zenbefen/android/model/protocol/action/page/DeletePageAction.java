/*
 * Needs no Page object: the base fields alone (template, page type and page id) say which page
 * DELETE_PAGE removes.
 */
package com.zenbefen.android.model.protocol.action.page;

import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;

/**
 * Removes a page from a tile template.
 */
public class DeletePageAction extends AbstractPageAction {


    public DeletePageAction(int templateId, PageType pageType, int pageId) {
        super(Action.DELETE_PAGE, templateId, pageType, pageId);
    }
}
