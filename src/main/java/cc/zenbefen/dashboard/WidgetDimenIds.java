package cc.zenbefen.dashboard;

/**
 * Resource ids used by the dashboard module.
 */
public final class WidgetDimenIds {
    /**
     * Android resource ids held as plain int constants.
     */
    public static final int firstDimenId = 2131034125;
    public static final int secondDimenId = 2131034126;
}
