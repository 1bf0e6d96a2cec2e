/*
 * Sends the whole ProfileSettings object under UPDATE_PROFILE_SETTINGS.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.ProfileSettings;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Saves the profile settings.
 */
public class UpdateProfileSettingsAction extends ServerAction {

    /**
     * Kept by reference, not copied, so edits to the same instance after construction are visible
     * through getSettings.
     */
    private final ProfileSettings settings;

    public UpdateProfileSettingsAction(ProfileSettings settings) {
        super(Action.UPDATE_PROFILE_SETTINGS);
        this.settings = settings;
    }

    public ProfileSettings getSettings() {
        return settings;
    }
}
