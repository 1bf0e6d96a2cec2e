/*
 * Exposes one fixed integer constant, bottomSheetTheme, as a static field for other code to
 * reference.
 */
package app.theme;

public final class ThemeResources {

    public static final int bottomSheetTheme = 2131886459;
}
