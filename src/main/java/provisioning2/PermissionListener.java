package provisioning2;

/**
 * Implemented by the host fragments; ErrorFragment's buttons reach it through getParentFragment().
 */
interface PermissionListener {

    void requestPermissions2();

    void onCancel();

    void onPermissionDenied();
}
