package com.zenbefen.android.model.automation.trigger;

/**
 * Fires at, or some time before or after, sunrise or sunset at a place. time counts hours or
 * minutes as the type says.
 */
public class SunTimeTrigger extends BaseTimeTrigger {

    private SunsetTriggerType type = SunsetTriggerType.AT_SUNSET;
    private int time;
    private Float latitude;
    private Float longitude;

    public void set(SunTimeTrigger other) {
        setDays(other.getDays() == null ? null : other.getDays().clone());
        this.type = other.type;
        this.time = other.time;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
    }

    public SunsetTriggerType getType() {
        return type;
    }

    public void setType(SunsetTriggerType type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
