/*
 * Gives each layout resource id from R.layout a named int field, so code inflates layouts through
 * this class. The names follow two styles: some are camelCase forms of the resource name, as
 * addressItem is for address_item, and others copy the snake_case name exactly, as
 * dialog_color_picker does.
 */
package app;

/** Resource ids named by the code, from the generated R. */
public final class LayoutIds {
    public static final int addressItem = R.layout.address_item;
    public static final int addressSearch = R.layout.address_search;
    public static final int dashboardToolbar = R.layout.dashboard_toolbar;
    public static final int dialog_color_picker = R.layout.dialog_color_picker;
    public static final int dialog_icon_picker = R.layout.dialog_icon_picker;
    public static final int dialog_options = R.layout.dialog_options;
    public static final int fragment_datastream_picker = R.layout.fragment_datastream_picker;
    public static final int fragment_device_tiles = R.layout.fragment_device_tiles;
    public static final int fragment_group_dashboard = R.layout.fragment_group_dashboard;
    /**
     * BaseTileFragment.onCreateView inflates this layout and looks up app_bar, toolbar, progress,
     * error, dashboard and empty_state_stub in it, so each of those views must be present.
     */
    public static final int fragment_tile_dashboard = R.layout.fragment_tile_dashboard;
    public static final int item_location = R.layout.item_location;
    public static final int item_option = R.layout.item_option;
    public static final int item_picker = R.layout.item_picker;
    public static final int messageDialog = R.layout.message_dialog;
    public static final int noBackgroundDialog = R.layout.no_background_dialog;
    public static final int searchablePicker = R.layout.searchable_picker;
    public static final int themedText = R.layout.themed_text;
    /**
     * timer_time_picker and timer_time_picker_12 are two distinct layout ids, and this class holds
     * both without choosing between them.
     */
    public static final int timer_time_picker = R.layout.timer_time_picker;
    public static final int timer_time_picker_12 = R.layout.timer_time_picker_12;
    public static final int wheelPicker = R.layout.wheel_picker;
    public static final int widgetPage = R.layout.widget_page;
    public static final int widgetsDashboard = R.layout.widgets_dashboard;
}
