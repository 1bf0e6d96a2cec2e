package app.res2;

/**
 * These are hard-coded raw layout ids, so they must match the app's built resource ids.
 */
public final class LayoutIds {

    public static final int widgetLayoutId = 2130968579;
    public static final int widgetItemLayoutId = 2130969376;

    public static final int activityPage = R.layout.activity_page;
    public static final int edit_gradient_ramp = R.layout.edit_gradient_ramp;
    public static final int edit_icon = R.layout.edit_icon;
    public static final int edit_image = R.layout.edit_image;
    public static final int edit_labeled_value = R.layout.edit_labeled_value;
    public static final int fontSizeBlock = R.layout.font_size_block;
}
