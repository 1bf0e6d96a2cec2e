/*
 * Lists the permissions a role can grant, each tied to an Android string resource that names it
 * for display; Role.hasPermission tests whether a role's array contains a given constant.
 */
package com.zenbefen.android.model.permissions;

import app.R;

/**
 * A permission a role may grant, with the string that names it.
 */
public enum Permission {
    /**
     * Gson, which Role uses for its JSON parcel form, writes each constant by its name, so
     * renaming a constant changes the parcelled text, and a name Gson cannot match reads back as
     * null.
     */
    ORG_INVITE_USERS(R.string.permission_org_invite_users),
    ORG_VIEW_USERS(R.string.permission_org_view_users),
    ORG_EDIT_USERS(R.string.permission_org_edit_users),
    ORG_DELETE_USERS(R.string.permission_org_delete_users),
    PROVISION_DEVICES(R.string.permission_provision_devices),
    OWN_DEVICES_VIEW(R.string.permission_own_devices_view),
    OWN_DEVICES_EDIT(R.string.permission_own_devices_edit),
    OWN_DEVICES_DELETE(R.string.permission_own_devices_delete),
    OWN_DEVICE_DATA_DELETE(R.string.permission_own_device_data_delete),
    VIEW_TIMELINE(R.string.permission_view_timeline),
    ORG_DEVICES_VIEW(R.string.permission_org_devices_view),
    ORG_DEVICES_EDIT(R.string.permission_org_devices_edit),
    ORG_DEVICES_DELETE(R.string.permission_org_devices_delete),
    ORG_DEVICE_DATA_DELETE(R.string.permission_org_device_data_delete),
    ORG_SWITCH(R.string.permission_org_switch),
    ORG_CREATE(R.string.permission_org_create),
    ORG_EDIT(R.string.permission_org_edit),
    ORG_VIEW(R.string.permission_org_view),
    ORG_DELETE(R.string.permission_org_delete),
    OWN_LOCATION_CREATE(R.string.permission_own_location_create),
    OWN_LOCATION_EDIT(R.string.permission_own_location_edit),
    OWN_LOCATION_VIEW(R.string.permission_own_location_view),
    OWN_LOCATION_DELETE(R.string.permission_own_location_delete),
    OWN_LOCATION_ASSIGN(R.string.permission_own_location_assign),
    ORG_LOCATION_CREATE(R.string.permission_org_location_create),
    ORG_LOCATION_EDIT(R.string.permission_org_location_edit),
    ORG_LOCATION_VIEW(R.string.permission_org_location_view),
    ORG_LOCATION_DELETE(R.string.permission_org_location_delete),
    ORG_LOCATION_ASSIGN(R.string.permission_org_location_assign),
    AUTOMATION_CREATE(R.string.permission_automation_create),
    AUTOMATION_EDIT(R.string.permission_automation_edit),
    AUTOMATION_VIEW(R.string.permission_automation_view),
    AUTOMATION_DELETE(R.string.permission_automation_delete);

    /**
     * An int id from R.string, to be resolved into text through Android resources; it is not the
     * text itself.
     */
    public final int textResId;

    Permission(int textResId) {
        this.textResId = textResId;
    }
}
