package com.zenbefen.android.model.additional;

import app.R;

/**
 * What a push message is about. Device and automation pushes are grouped by mode (the group id is
 * the ordinal, so the order stays) and show a badge; client invites show a badge only.
 */
public enum PushMode {

    GENERAL(R.string.push_mode_general, "general", false, false),
    DEVICES(R.string.push_mode_devices, "devices", true, true),
    AUTOMATION(R.string.push_mode_automation, "automations", true, true),
    CLIENT_INVITE(R.string.push_mode_client_invite, "client_invites", false, true);

    private final int name;
    private final String defaultChannelName;
    private final boolean notificationGroup;
    private final boolean badgeSupported;

    PushMode(int name, String defaultChannelName, boolean notificationGroup, boolean badgeSupported) {
        this.name = name;
        this.defaultChannelName = defaultChannelName;
        this.notificationGroup = notificationGroup;
        this.badgeSupported = badgeSupported;
    }

    /**
     * The string resource that names the mode.
     */
    public int getName() {
        return name;
    }

    public String getDefaultChannelName() {
        return defaultChannelName;
    }

    public boolean isNotificationGroup() {
        return notificationGroup;
    }

    public boolean isBadgeSupported() {
        return badgeSupported;
    }
}
