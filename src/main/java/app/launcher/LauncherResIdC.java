/*
 * Holds one fixed integer resource id as a constant; no logic.
 */
package app.launcher;

public final class LauncherResIdC {

    public static final int resId = 2131427331;
}
