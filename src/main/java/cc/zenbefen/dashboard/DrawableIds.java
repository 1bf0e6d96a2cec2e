package cc.zenbefen.dashboard;

/** Resource ids named by the code, from the generated R. */
public final class DrawableIds {
    public static final int WIDGET_BACKGROUND = R.drawable.widget_background;
    public static final int icAnimationCycle = R.drawable.ic_animation_cycle;
    public static final int icAnimationSingleColor = R.drawable.ic_animation_single_color;
    public static final int ic_map_marker = R.drawable.ic_map_marker;
    public static final int ic_menu_dropdown = R.drawable.ic_menu_dropdown;
    public static final int iconPlaying = R.drawable.icon_playing;
    public static final int iconStopped = R.drawable.icon_stopped;
    public static final int lcdLogo = R.drawable.lcd_logo;
    public static final int resizeHandle = R.drawable.resize_handle;
    public static final int rowIconSelected = R.drawable.row_icon_selected;
    public static final int rowIconUnselected = R.drawable.row_icon_unselected;
    public static final int sliderThumbIcon = R.drawable.slider_thumb_icon;
}
