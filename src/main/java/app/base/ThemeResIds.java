/*
 * Holds one integer constant that initEmoji passes as the font-request certificates resource.
 */
package app.base;

public final class ThemeResIds {
    public static final int themeRes = 2130903043;

}
