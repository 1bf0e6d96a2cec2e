/*
 * Holds one fixed integer resource id as a constant; no logic.
 */
package app.launcher;

public final class LauncherResIdB {

    public static final int resId = 2131165440;
}
