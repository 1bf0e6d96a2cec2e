/*
 * Wraps the plan and its usage counters returned by GET_PLAN_WITH_COUNTERS, or the failure of that
 * request. The action is fixed in every constructor.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.additional.PlanWithCountersDTO;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The plan of the organization with its usage counters.
 */
public class PlanWithCountersResponse extends BodyServerResponse<PlanWithCountersDTO> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public PlanWithCountersResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public PlanWithCountersResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_PLAN_WITH_COUNTERS, errorMessage);
    }

    /**
     * Success form; the plan data is the body.
     */
    public PlanWithCountersResponse(int messageId, PlanWithCountersDTO body) {
        super(messageId, Action.GET_PLAN_WITH_COUNTERS, body);
    }
}
