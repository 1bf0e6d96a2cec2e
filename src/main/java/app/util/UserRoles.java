/*
 * Maps a role to yes-or-no answers by checking permissions through has, which treats a null role
 * as holding none. Several differently named methods share one check; for example, all the product
 * methods reduce to ORG_DEVICES_VIEW. The device methods combine an organisation-wide permission
 * with an "own" permission. The own permission counts only when the device's owner id equals the
 * account's id.
 */
package app.util;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.permissions.Permission;
import com.zenbefen.android.model.permissions.Role;

/**
 * What the signed-in user's role allows, read from the permissions the role grants. A null role
 * allows nothing.
 */
public final class UserRoles {

    private UserRoles() {
    }

    private static boolean has(Role role, Permission permission) {
        // Checking for null first is what makes every method that goes through here answer false
        // for a null role.
        return role != null && role.hasPermission(permission);
    }

    public static boolean isOwner(Role role) {
        return has(role, Permission.ORG_DELETE);
    }

    public static boolean isAdmin(Role role) {
        return has(role, Permission.ORG_EDIT_USERS);
    }

    public static boolean isGuest(Role role) {
        // Unlike isRestricted, a null role is not a guest. A guest is a role that can edit neither
        // its own nor the organisation's devices.
        return role != null && !has(role, Permission.OWN_DEVICES_EDIT) && !has(role, Permission.ORG_DEVICES_EDIT);
    }

    public static boolean isRestricted(Role role) {
        // Negates has, so a null role counts as restricted.
        return !has(role, Permission.ORG_DEVICES_VIEW);
    }

    public static boolean hasFullAccess(Role role) {
        // Both permissions are required; either one alone gives false.
        return has(role, Permission.ORG_DEVICES_EDIT) && has(role, Permission.ORG_EDIT);
    }

    public static boolean canEdit(Role role) {
        return has(role, Permission.OWN_DEVICES_EDIT) || has(role, Permission.ORG_DEVICES_EDIT);
    }

    public static boolean hasTimelineAccess(Role role) {
        return has(role, Permission.VIEW_TIMELINE);
    }

    public static boolean hasAutomationAccess(Role role) {
        return has(role, Permission.AUTOMATION_VIEW);
    }

    public static boolean canReadAutomations(Role role) {
        // Same check as hasAutomationAccess.
        return has(role, Permission.AUTOMATION_VIEW);
    }

    public static boolean hasSceneAccess(Role role) {
        return has(role, Permission.AUTOMATION_CREATE);
    }

    public static boolean canReadTags(Role role) {
        return has(role, Permission.ORG_DEVICES_VIEW) || has(role, Permission.OWN_DEVICES_VIEW);
    }

    public static boolean canAddDevice(Role role) {
        return has(role, Permission.PROVISION_DEVICES);
    }

    public static boolean canReprovision(Role role) {
        // Same check as canAddDevice.
        return has(role, Permission.PROVISION_DEVICES);
    }

    private static boolean isOwnDevice(Device device, Account account) {
        // A null device or account is never one's own, so only the organisation-wide permission
        // can then allow the action.
        return device != null && account != null && device.getOwnerId() == account.getId();
    }

    public static boolean canDeleteDevice(Device device, Role role, Account account) {
        // For example, a role holding only OWN_DEVICES_DELETE may delete a device whose owner id
        // matches the account id, but no other device.
        return has(role, Permission.ORG_DEVICES_DELETE)
                || (isOwnDevice(device, account) && has(role, Permission.OWN_DEVICES_DELETE));
    }

    public static boolean canReconfigureDevice(Device device, Role role, Account account) {
        // Same pattern as canDeleteDevice, using the data-delete permissions.
        return has(role, Permission.ORG_DEVICE_DATA_DELETE)
                || (isOwnDevice(device, account) && has(role, Permission.OWN_DEVICE_DATA_DELETE));
    }

    public static boolean canViewProducts(Role role) {
        return has(role, Permission.ORG_DEVICES_VIEW);
    }

    public static boolean canFetchProducts(Role role) {
        // This and the next three methods all delegate to canViewProducts.
        return canViewProducts(role);
    }

    public static boolean hasProductAccess(Role role) {
        return canViewProducts(role);
    }

    public static boolean hasProductsAccess(Role role) {
        return canViewProducts(role);
    }

    public static boolean canAccessProducts(Role role) {
        return canViewProducts(role);
    }

    public static boolean canManageHierarchy(Role role) {
        return has(role, Permission.ORG_CREATE);
    }

    public static boolean canViewUsers(Role role) {
        return has(role, Permission.ORG_VIEW_USERS);
    }

    public static boolean canAddUsers(Role role) {
        return has(role, Permission.ORG_INVITE_USERS);
    }

    public static boolean canDeleteUsers(Role role) {
        return has(role, Permission.ORG_DELETE_USERS);
    }

    public static boolean canManageUsers(Role role) {
        return has(role, Permission.ORG_EDIT_USERS);
    }
}
