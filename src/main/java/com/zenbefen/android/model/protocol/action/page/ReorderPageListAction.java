/*
 * Sends a new page order for one template and page type under REORDER_PAGE_LIST.
 */
package com.zenbefen.android.model.protocol.action.page;

import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;

/**
 * Saves the order of the pages of one type.
 */
public class ReorderPageListAction extends AbstractPageAction {

    private final int[] pageIds;

    public ReorderPageListAction(int templateId, PageType pageType, int[] pageIds) {
        // No single page is targeted, so the base page id is -1. The array is stored by reference,
        // not copied.
        super(Action.REORDER_PAGE_LIST, templateId, pageType, -1);
        this.pageIds = pageIds;
    }
}
