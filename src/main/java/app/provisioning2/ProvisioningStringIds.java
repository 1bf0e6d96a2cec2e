/*
 * Holds one fixed integer resource id as a constant; no logic.
 */
package app.provisioning2;

public final class ProvisioningStringIds {

    public static final int resId = 2131427358;
}
