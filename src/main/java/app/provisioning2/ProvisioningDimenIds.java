/*
 * Holds one fixed integer resource id as a constant; no logic.
 */
package app.provisioning2;

public final class ProvisioningDimenIds {

    public static final int resId = 2131165440;
}
