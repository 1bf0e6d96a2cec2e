/*
 * Carries a page for one device under GET_PAGE_DASHBOARD, or the failure of that request. On both
 * paths it keeps the request's template id, page id, page type and device id, so a handler can
 * match the reply to the screen that asked. Unlike PageResponse, getPageId here always returns the
 * request's id, even when a body is present.
 */
package com.zenbefen.android.model.protocol.response.page;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A page with its widgets and values for one device.
 */
public class PageDashboardResponse extends BodyServerResponse<Page> {

    private final int templateId;
    private final int pageId;
    private final PageType pageType;
    private final int deviceId;

    /**
     * Delegates with a null error message.
     */
    public PageDashboardResponse(int messageId, short responseCode, int templateId, int pageId, PageType pageType, int deviceId) {
        this(messageId, responseCode, null, templateId, pageId, pageType, deviceId);
    }

    public PageDashboardResponse(int messageId, short responseCode, String errorMessage, int templateId, int pageId, PageType pageType, int deviceId) {
        super(messageId, responseCode, Action.GET_PAGE_DASHBOARD, errorMessage);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.deviceId = deviceId;
    }

    /**
     * Success form; the page is the body and no response code is passed in.
     */
    public PageDashboardResponse(int messageId, Page body, int templateId, int pageId, PageType pageType, int deviceId) {
        super(messageId, Action.GET_PAGE_DASHBOARD, body);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.deviceId = deviceId;
    }

    /**
     * Taken from the request, not from the body.
     */
    public int getTemplateId() {
        return templateId;
    }

    public int getPageId() {
        return pageId;
    }

    public PageType getPageType() {
        return pageType;
    }

    /**
     * Taken from the request, not from the body.
     */
    public int getDeviceId() {
        return deviceId;
    }
}
