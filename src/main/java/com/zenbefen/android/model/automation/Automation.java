/*
 * Models one automation: name, icon, owner, active flag, ignore period, last trigger time, a
 * polymorphic rule and a LookupInfoArray of extra data. createNew makes an active automation with
 * the default name. The copy constructor builds a new rule object for the four known rule types.
 * The Parcel constructor and writeToParcel move the same fields in the same order. equals compares
 * the editable fields, while hashCode uses the id alone.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.rule.SceneAutomationRule;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.rule.TimeAutomationRule;

import com.google.gson.annotations.Expose;

import java.time.ZonedDateTime;

public class Automation implements Parcelable {

    public static final String DEFAULT_NAME = "New Automation";
    public static final int DEFAULT_IGNORE_PERIOD = 60_000;
    /**
     * A shared zero-length array of automations.
     */
    public static Automation[] EMPTY = new Automation[0];

    private int id;
    private String name;
    private String icon;
    private ZonedDateTime lastTriggeredAt;
    private long ownerId;
    private int ignorePeriod = DEFAULT_IGNORE_PERIOD;
    private boolean isActive;
    private BaseAutomationRule automationRule;
    @Expose
    private LookupInfoArray additionalInfoDTOMap = new LookupInfoArray();

    public Automation() {
    }

    /**
     * The rule is not set here, so automationRule stays null until setAutomationRule is called,
     * and ignorePeriod keeps DEFAULT_IGNORE_PERIOD.
     */
    public static Automation createNew(String defaultIcon) {
        Automation automation = new Automation();
        automation.setName(DEFAULT_NAME);
        automation.setIcon(defaultIcon);
        automation.setActive(true);
        return automation;
    }

    /**
     * A linear scan that returns the first automation with a matching id. It returns null when
     * nothing matches or the array is empty, and elements must not be null.
     */
    public static Automation find(int automationId, Automation... inArray) {
        for (Automation automation : inArray) {
            if (automation.getId() == automationId) {
                return automation;
            }
        }
        return null;
    }

    public LookupInfoArray getAdditionalInfoDTOMap() {
        return additionalInfoDTOMap;
    }

    public BaseAutomationRule getAutomationRule() {
        return automationRule;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getIgnorePeriod() {
        return ignorePeriod;
    }

    public ZonedDateTime getLastTriggeredAt() {
        return lastTriggeredAt;
    }

    public String getName() {
        return name;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAutomationRule(BaseAutomationRule automationRule) {
        this.automationRule = automationRule;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIgnorePeriod(int ignorePeriod) {
        this.ignorePeriod = ignorePeriod;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAsText() {
        return "";
    }

    /**
     * lastTriggeredAt, ownerId and additionalInfoDTOMap are left out, so two automations that
     * differ only in those fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Automation that = (Automation) o;

        if (id != that.id) return false;
        if (isActive != that.isActive) return false;
        if (ignorePeriod != that.ignorePeriod) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        return automationRule != null ? automationRule.equals(that.automationRule) : that.automationRule == null;
    }

    /**
     * The id alone keeps this consistent with equals, since equal automations always share an id.
     * The hash also does not change when other fields are edited.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly. The boolean goes as a single
     * byte, and lastTriggeredAt goes through Java serialization, which ZonedDateTime supports.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeSerializable(this.lastTriggeredAt);
        dest.writeLong(this.ownerId);
        dest.writeInt(this.ignorePeriod);
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.automationRule, flags);
        dest.writeParcelable(this.additionalInfoDTOMap, flags);
    }

    /**
     * Each of the four known rule classes is rebuilt through its own copy constructor. Any other
     * rule type, or null, is shared by reference, and so is additionalInfoDTOMap.
     */
    public Automation(Automation other) {
        this.id = other.id;
        this.name = other.name;
        this.icon = other.icon;
        this.lastTriggeredAt = other.lastTriggeredAt;
        this.ownerId = other.ownerId;
        this.isActive = other.isActive;

        if (other.automationRule instanceof DataStreamAutomationRule) {
            this.automationRule = new DataStreamAutomationRule((DataStreamAutomationRule) other.automationRule);
        } else if (other.automationRule instanceof SunsetAutomationRule) {
            this.automationRule = new SunsetAutomationRule((SunsetAutomationRule) other.automationRule);
        } else if (other.automationRule instanceof TimeAutomationRule) {
            this.automationRule = new TimeAutomationRule((TimeAutomationRule) other.automationRule);
        } else if (other.automationRule instanceof SceneAutomationRule) {
            this.automationRule = new SceneAutomationRule((SceneAutomationRule) other.automationRule);
        } else {
            this.automationRule = other.automationRule;
        }

        this.additionalInfoDTOMap = other.additionalInfoDTOMap;
        this.ignorePeriod = other.ignorePeriod;
    }

    /**
     * Reads in the same order writeToParcel writes, and any byte other than 0 means active. The
     * BaseAutomationRule class loader is used to resolve whichever rule subclass was written.
     */
    protected Automation(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.lastTriggeredAt = (ZonedDateTime) in.readSerializable();
        this.ownerId = in.readLong();
        this.ignorePeriod = in.readInt();
        this.isActive = in.readByte() != 0;
        this.automationRule = in.readParcelable(BaseAutomationRule.class.getClassLoader());
        this.additionalInfoDTOMap = in.readParcelable(LookupInfoArray.class.getClassLoader());
    }

    public static final Creator<Automation> CREATOR = new Creator<Automation>() {
        @Override
        public Automation createFromParcel(Parcel source) {
            return new Automation(source);
        }

        @Override
        public Automation[] newArray(int size) {
            return new Automation[size];
        }
    };
}
