package cc.zenbefen.dashboard;

/**
 * Resource id used by the dashboard module.
 */
public final class WidgetStringIds {
    /**
     * Android resource id held as a plain int constant.
     */
    public static final int stringId = 2131755013;
}
