/*
 * Holds two fixed integer resource ids as constants; no logic.
 */
package app.provisioning2;

public final class ProvisioningLayoutIds {

    public static final int firstResId = 2130903065;
    public static final int secondResId = 2130903066;
}
