package app.res2;

/**
 * The two close transitions are the app's animation resources. tileIconAttr is a hard-coded raw
 * attribute id, so it must match the app's built resource ids.
 */
public final class WidgetAttrIds {

    public static final int productCloseExit = R.anim.product_close_exit;
    public static final int tileIconAttr = 2130772007;
    public static final int productCloseEnter = R.anim.product_close_enter;
}
