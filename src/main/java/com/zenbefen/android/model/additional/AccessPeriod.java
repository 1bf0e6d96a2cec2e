package com.zenbefen.android.model.additional;

/**
 * How long a contractor's access lasts.
 */
public enum AccessPeriod {
    PERMANENT, HOUR, DAY, WEEK, MONTH
}
