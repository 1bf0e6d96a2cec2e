package app.res2;

/**
 * These are hard-coded raw layout ids, so they must match the app's built resource ids.
 */
public final class LayoutIds {

    public static final int widgetLayoutId = 2130968579;
    public static final int widgetItemLayoutId = 2130969376;

}
