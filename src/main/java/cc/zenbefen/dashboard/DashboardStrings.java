package cc.zenbefen.dashboard;

/** Resource ids named by the code, from the generated R. */
public final class DashboardStrings {
    public static final int NO_DEVICE = R.string.NO_DEVICE;
    public static final int NO_VIDEO = R.string.NO_VIDEO;
    public static final int animationCycle = R.string.animationCycle;
    public static final int animationSingleColor = R.string.animationSingleColor;
    public static final int defaultOffLabel = R.string.defaultOffLabel;
    public static final int defaultOnLabel = R.string.defaultOnLabel;
    public static final int format_menu_item = R.string.format_menu_item;
    public static final int iconTrendDown = R.string.iconTrendDown;
    public static final int iconTrendUp = R.string.iconTrendUp;
    public static final int loading = R.string.loading;
    public static final int mapbox_access_token = R.string.mapbox_access_token;
    public static final int noData = R.string.noData;
    public static final int ratioMultiLine = R.string.ratioMultiLine;
    public static final int ratioSingleLine = R.string.ratioSingleLine;
    public static final int singleColumnRatio = R.string.singleColumnRatio;
    public static final int sliderEndIcon = R.string.sliderEndIcon;
    public static final int sliderStartIcon = R.string.sliderStartIcon;
    public static final int statusText = R.string.statusText;
    public static final int stepArrowLeft = R.string.stepArrowLeft;
    public static final int stepArrowRight = R.string.stepArrowRight;
    public static final int stepLeft = R.string.stepLeft;
    public static final int stepRight = R.string.stepRight;
    public static final int step_icon_arrow_decrement = R.string.step_icon_arrow_decrement;
    public static final int step_icon_arrow_increment = R.string.step_icon_arrow_increment;
    public static final int step_icon_decrement = R.string.step_icon_decrement;
    public static final int step_icon_increment = R.string.step_icon_increment;
    public static final int tab_default_name = R.string.tab_default_name;
    public static final int text_input_default_hint = R.string.text_input_default_hint;
    public static final int time_value_minus_three = R.string.time_value_minus_three;
    public static final int time_value_minus_two = R.string.time_value_minus_two;
    public static final int videoUnavailable = R.string.videoUnavailable;
    public static final int video_error = R.string.video_error;
    public static final int video_url_empty = R.string.video_url_empty;
}
