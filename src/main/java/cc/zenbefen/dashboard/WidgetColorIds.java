/*
 * Groups color resource ids as int constants: three fixed literal values and two read from the
 * module's generated R class.
 */
package cc.zenbefen.dashboard;

/**
 * Resource ids used by the dashboard module.
 */
public final class WidgetColorIds {
    public static final int firstColorId = 2131099715;
    public static final int secondColorId = 2131099716;
    public static final int thirdColorId = 2131099933;

    public static final int paletteFill = R.color.paletteFill;
    public static final int paletteOutline = R.color.paletteOutline;
}
