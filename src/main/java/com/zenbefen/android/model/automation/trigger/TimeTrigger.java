package com.zenbefen.android.model.automation.trigger;

import com.zenbefen.android.model.additional.TimeOfDay;

import java.util.TimeZone;

/**
 * Fires at a time of day in a time zone.
 */
public class TimeTrigger extends BaseTimeTrigger {

    private TimeOfDay time = new TimeOfDay();
    private String tz = TimeZone.getDefault().getID();

    public TimeOfDay getTime() {
        return time;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }
}
