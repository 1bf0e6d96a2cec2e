/*
 * Carries the reply to a GET_VALUE_DELTA request for one data stream of one device: a ValueDelta
 * body on success, otherwise a response code with an optional error message. Both paths store the
 * same request context (device, data stream, dashboard type, page type and page id), so the
 * receiver can route the result to its page whether or not the request succeeded.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.additional.ValueDelta;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The change of a data stream over a period.
 */
public class ValueDeltaResponse extends BodyServerResponse<ValueDelta> {

    private final int deviceId;
    private final int dataStreamId;
    private final DashBoardType dashBoardType;
    private final PageType pageType;
    private final int pageId;

    public ValueDeltaResponse(int messageId, short responseCode, int deviceId, int dataStreamId, DashBoardType dashBoardType, PageType pageType, int pageId) {
        // Shorthand for a reply with a response code and a null error message.
        this(messageId, responseCode, null, deviceId, dataStreamId, dashBoardType, pageType, pageId);
    }

    public ValueDeltaResponse(int messageId, short responseCode, String errorMessage, int deviceId, int dataStreamId, DashBoardType dashBoardType, PageType pageType, int pageId) {
        super(messageId, responseCode, Action.GET_VALUE_DELTA, errorMessage);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageId = pageId;
    }

    /**
     * Success path: the body is passed on and the five context fields are stored just as the error
     * constructor stores them, so the getters behave the same either way.
     */
    public ValueDeltaResponse(int messageId, ValueDelta body, int deviceId, int dataStreamId, DashBoardType dashBoardType, PageType pageType, int pageId) {
        super(messageId, Action.GET_VALUE_DELTA, body);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageId = pageId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public PageType getPageType() {
        return pageType;
    }

    public int getPageId() {
        return pageId;
    }
}
