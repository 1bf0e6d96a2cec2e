package com.zenbefen.android.model.additional;

import com.zenbefen.android.model.billing.Plan;

/**
 * The organization's plan with how many devices and users it uses now.
 */
public class PlanWithCountersDTO {

    private Plan plan;
    private int devicesCount;
    private int usersCount;

    public Plan getPlan() {
        return plan;
    }

    public int getDevicesCount() {
        return devicesCount;
    }

    public int getUsersCount() {
        return usersCount;
    }
}
