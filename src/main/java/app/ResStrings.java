/*
 * Gives each string resource id from R.string a named int field, so code reads its texts through
 * this class. The field names copy the resource names exactly, in upper case, snake_case and
 * camelCase alike, so renaming a string resource stops this class from compiling until the
 * matching field is renamed too.
 */
package app;

/** Resource ids named by the code, from the generated R. */
public final class ResStrings {
    public static final int NEGATIVE_BUTTON = R.string.NEGATIVE_BUTTON;
    public static final int POSITIVE_BUTTON = R.string.POSITIVE_BUTTON;
    /**
     * Each RATIONALE_ field points at a separate string resource, and this class only names the
     * ids without tying any of them to a permission.
     */
    public static final int RATIONALE_CAMERA = R.string.RATIONALE_CAMERA;
    public static final int RATIONALE_FILE_WIDGET_IMAGE = R.string.RATIONALE_FILE_WIDGET_IMAGE;
    public static final int RATIONALE_PROVISIONING_LOCATION = R.string.RATIONALE_PROVISIONING_LOCATION;
    public static final int RATIONALE_PROVISIONING_WIDGETS = R.string.RATIONALE_PROVISIONING_WIDGETS;
    public static final int addressSearchTitle = R.string.addressSearchTitle;
    public static final int all_tiles = R.string.all_tiles;
    public static final int automationAction = R.string.automationAction;
    public static final int cynoRenAction = R.string.cynoRenAction;
    public static final int defaultTitle = R.string.defaultTitle;
    public static final int deviceOffline = R.string.deviceOffline;
    public static final int deviceOfflineHint = R.string.deviceOfflineHint;
    public static final int devicesAction = R.string.devicesAction;
    public static final int dismissAction = R.string.dismissAction;
    public static final int empty_response = R.string.empty_response;
    public static final int geocodingKey = R.string.geocodingKey;
    /**
     * BaseTileFragment.applyExtraTheme passes this string's text to
     * IconFontDrawable.builder().icon as the glyph for the action_more menu item, so it is drawn
     * in the icon font rather than shown as a label.
     */
    public static final int icon_more = R.string.icon_more;
    public static final int logoutMessage = R.string.logoutMessage;
    public static final int logoutPositive = R.string.logoutPositive;
    public static final int menu_item_format = R.string.menu_item_format;
    public static final int messageButton = R.string.messageButton;
    public static final int messageDefault = R.string.messageDefault;
    public static final int negativeDefault = R.string.negativeDefault;
    public static final int no_datastreams = R.string.no_datastreams;
    public static final int no_icon = R.string.no_icon;
    public static final int none = R.string.none;
    public static final int positiveDefault = R.string.positiveDefault;
    public static final int screenTitle = R.string.screenTitle;
    public static final int select_datastream = R.string.select_datastream;
    public static final int title_icon_picker = R.string.title_icon_picker;
    public static final int title_menu = R.string.title_menu;
    public static final int title_picker_time = R.string.title_picker_time;
    public static final int title_timezone_picker = R.string.title_timezone_picker;
    public static final int userFormat = R.string.userFormat;
    public static final int versionFormat = R.string.versionFormat;
}
