/*
 * Pairs each chart granularity with a one-character code and its step length in milliseconds, from
 * 1000 for one second to 86400000 for one day.
 */
package com.zenbefen.android.model.enums;

public enum GraphGranularityType {
    SECOND('s', 1000),
    MINUTE('m', 60000),
    HOURLY('h', 3600000),
    DAILY('d', 86400000);

    public final char type;
    public final long scale;

    GraphGranularityType(char type, long scale) {
        this.type = type;
        this.scale = scale;
    }

    public String getLabel() {
        switch (this) {
            case HOURLY: return "1 hr";
            case DAILY: return "1 day";
            case MINUTE: return "1 min";
            case SECOND: return "1 sec";
        }
        return "1 hr";
    }
}
