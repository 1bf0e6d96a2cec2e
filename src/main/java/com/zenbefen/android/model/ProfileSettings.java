/*
 * Profile settings from the login reply. The state-change popup defaults to on, and the unit
 * system stays null until it is set.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.UnitSystem;

/**
 * The user's profile settings, as the login reply carries them.
 */
public class ProfileSettings {

    private UnitSystem unitSystem;
    private boolean isDeviceStateChangePopupOn = true;

    public UnitSystem getUnitSystem() {
        return unitSystem;
    }

    public void setUnitSystem(UnitSystem unitSystem) {
        this.unitSystem = unitSystem;
    }

    public boolean isDeviceStateChangePopupOn() {
        return isDeviceStateChangePopupOn;
    }
}
