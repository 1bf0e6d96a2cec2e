package cc.zenbefen.dashboard;

/**
 * Resource id used by the dashboard module.
 */
public final class WidgetLayoutIds {
    /**
     * Android resource id held as a plain int constant.
     */
    public static final int layoutId = 2130903063;
}
