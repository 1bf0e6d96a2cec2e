package com.zenbefen.android.model.protocol.response.billing;

import com.zenbefen.android.model.billing.Plan;

/**
 * Body of the reply to an accepted payment: the organization's new plan.
 */
public class VerifyPaymentBody {

    public Plan plan;
}
