/*
 * Callbacks child screens use to ask the parent about scan permissions.
 */
package provisioning2;

interface PermissionListener {

    void requestScanPermissions();

    void onCancel();

    void onPermissionDenied();
}
