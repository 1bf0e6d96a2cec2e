/*
 * Carries a tile template page under a caller-chosen action id, keeping the request's template id,
 * page id and page type. In these constructors the action id comes before the response code,
 * whereas the parent call takes the code first, so callers must mind the order.
 */
package com.zenbefen.android.model.protocol.response.page;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A page of a tile template (create, edit, delete).
 */
public class PageResponse extends BodyServerResponse<Page> {

    private final int templateId;
    private final int pageId;
    private final PageType pageType;

    /**
     * Delegates with a null error message.
     */
    public PageResponse(int messageId, short actionId, short responseCode, int templateId, int pageId, PageType pageType) {
        this(messageId, actionId, responseCode, null, templateId, pageId, pageType);
    }

    public PageResponse(int messageId, short actionId, short responseCode, String errorMessage, int templateId, int pageId, PageType pageType) {
        // The arguments are reordered here to the parent's order: response code, then action id.
        super(messageId, responseCode, actionId, errorMessage);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
    }

    /**
     * Success form with the page as the body; no response code is passed in.
     */
    public PageResponse(int messageId, short actionId, Page body, int templateId, int pageId, PageType pageType) {
        super(messageId, actionId, body);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
    }

    public int getTemplateId() {
        return templateId;
    }

    /** The page's own id when the reply carries it (a created page), else the request's. */
    public int getPageId() {
        return getObjectBody() != null ? getObjectBody().getId() : pageId;
    }

    public PageType getPageType() {
        return pageType;
    }
}
