/*
 * Collects layout resource ids as int constants for callers to use. Some fields copy ids from the
 * generated R.layout class, so they follow whatever ids the resource build assigns. The others are
 * bare int literals, which keep their value however the resources are renumbered, so they stay
 * correct only while they equal the ids of the current build. Every field is a public static final
 * int. The literal ones are therefore compile-time constants that the compiler copies into each
 * class that reads them, so changing one has no effect until those classes are recompiled.
 */
package app.res2;

public final class LayoutIds {

    /**
     * A bare literal rather than an R.layout reference, so it does not move with the resources. If
     * the layout table is rebuilt with different ids, this value and widgetItemLayoutId below must
     * be updated by hand to match the new build.
     */
    public static final int widgetLayoutId = 2130968579;
    /**
     * Same rule as widgetLayoutId: a fixed number that is right only while the built layout
     * carries exactly this id.
     */
    public static final int widgetItemLayoutId = 2130969376;

    /**
     * From here through fontSizeBlock each id is read from R.layout. Renaming or deleting the
     * layout file then breaks compilation here, instead of leaving a stale number behind.
     */
    public static final int activityPage = R.layout.activity_page;
    public static final int edit_gradient_ramp = R.layout.edit_gradient_ramp;
    public static final int edit_icon = R.layout.edit_icon;
    public static final int edit_image = R.layout.edit_image;
    public static final int edit_labeled_value = R.layout.edit_labeled_value;
    public static final int fontSizeBlock = R.layout.font_size_block;

    /**
     * Start of a run of bare layout ids kept in ascending numeric order, with gaps between some
     * entries; for example 2131558435 is followed by 2131558439. Keeping the order when adding
     * entries makes a duplicated value or a misplaced one easy to see. Any comparison against one
     * of these ids holds only while the value matches what the build assigned.
     */
    public static final int ID_7F0D0023 = 2131558435;
    public static final int ID_7F0D0027 = 2131558439;
    public static final int ID_7F0D0028 = 2131558440;
    public static final int ID_7F0D0029 = 2131558441;
    public static final int ID_7F0D0033 = 2131558451;
    public static final int ID_7F0D0041 = 2131558465;
    public static final int ID_7F0D0043 = 2131558467;
    public static final int ID_7F0D0057 = 2131558487;
    public static final int ID_7F0D00A4 = 2131558564;
    public static final int ID_7F0D00C5 = 2131558597;
    public static final int ID_7F0D00C6 = 2131558598;
    public static final int ID_7F0D00C9 = 2131558601;
    public static final int ID_7F0D00CA = 2131558602;
    public static final int ID_7F0D00CB = 2131558603;
    public static final int ID_7F0D00CC = 2131558604;
    public static final int ID_7F0D00CD = 2131558605;
    public static final int ID_7F0D00CE = 2131558606;
    public static final int ID_7F0D00CF = 2131558607;
    public static final int ID_7F0D00D1 = 2131558609;
    public static final int ID_7F0D00D2 = 2131558610;
    public static final int ID_7F0D00D3 = 2131558611;
    public static final int ID_7F0D00D9 = 2131558617;
    public static final int ID_7F0D00DB = 2131558619;
    public static final int ID_7F0D00DE = 2131558622;
    public static final int ID_7F0D00E1 = 2131558625;
    public static final int ID_7F0D00E2 = 2131558626;
    public static final int ID_7F0D00E3 = 2131558627;
    /**
     * The sequence jumps here from 2131558627 to 2131558678, so these values are not consecutive.
     * Inserting an id means placing it by value, not by appending it.
     */
    public static final int ID_7F0D0116 = 2131558678;
    public static final int ID_7F0D0117 = 2131558679;
    public static final int ID_7F0D0118 = 2131558680;
    public static final int ID_7F0D0119 = 2131558681;
    public static final int ID_7F0D0127 = 2131558695;
    public static final int ID_7F0D0128 = 2131558696;
    /**
     * A long, nearly unbroken run of consecutive values begins here. Each entry is still an
     * independent literal, so changing one does not shift the others.
     */
    public static final int ID_7F0D0144 = 2131558724;
    public static final int ID_7F0D0145 = 2131558725;
    public static final int ID_7F0D0146 = 2131558726;
    public static final int ID_7F0D0147 = 2131558727;
    public static final int ID_7F0D0148 = 2131558728;
    public static final int ID_7F0D0149 = 2131558729;
    public static final int ID_7F0D014A = 2131558730;
    public static final int ID_7F0D014B = 2131558731;
    public static final int ID_7F0D014C = 2131558732;
    public static final int ID_7F0D014D = 2131558733;
    public static final int ID_7F0D014E = 2131558734;
    public static final int ID_7F0D014F = 2131558735;
    public static final int ID_7F0D0150 = 2131558736;
    public static final int ID_7F0D0151 = 2131558737;
    public static final int ID_7F0D0152 = 2131558738;
    public static final int ID_7F0D0153 = 2131558739;
    public static final int ID_7F0D0154 = 2131558740;
    public static final int ID_7F0D0155 = 2131558741;
    public static final int ID_7F0D0156 = 2131558742;
    public static final int ID_7F0D0157 = 2131558743;
    public static final int ID_7F0D0158 = 2131558744;
    public static final int ID_7F0D0159 = 2131558745;
    public static final int ID_7F0D015A = 2131558746;
    public static final int ID_7F0D015B = 2131558747;
    public static final int ID_7F0D015C = 2131558748;
    public static final int ID_7F0D015D = 2131558749;
    public static final int ID_7F0D015E = 2131558750;
    public static final int ID_7F0D015F = 2131558751;
    public static final int ID_7F0D0160 = 2131558752;
    public static final int ID_7F0D0161 = 2131558753;
    public static final int ID_7F0D0162 = 2131558754;
    public static final int ID_7F0D0163 = 2131558755;
    public static final int ID_7F0D0164 = 2131558756;
    public static final int ID_7F0D0165 = 2131558757;
    public static final int ID_7F0D0166 = 2131558758;
    public static final int ID_7F0D0167 = 2131558759;
    public static final int ID_7F0D0168 = 2131558760;
    public static final int ID_7F0D0169 = 2131558761;
    public static final int ID_7F0D016A = 2131558762;
    public static final int ID_7F0D016B = 2131558763;
    public static final int ID_7F0D016C = 2131558764;
    public static final int ID_7F0D016D = 2131558765;
    public static final int ID_7F0D016E = 2131558766;
    public static final int ID_7F0D016F = 2131558767;
    public static final int ID_7F0D0170 = 2131558768;
    public static final int ID_7F0D0171 = 2131558769;
    public static final int ID_7F0D0172 = 2131558770;
    public static final int ID_7F0D0173 = 2131558771;
    public static final int ID_7F0D0174 = 2131558772;
    public static final int ID_7F0D0175 = 2131558773;
    public static final int ID_7F0D0176 = 2131558774;
    public static final int ID_7F0D0177 = 2131558775;
    public static final int ID_7F0D0178 = 2131558776;
    public static final int ID_7F0D0179 = 2131558777;
    public static final int ID_7F0D017B = 2131558779;
    public static final int ID_7F0D018D = 2131558797;
    public static final int ID_7F0D018E = 2131558798;
    public static final int ID_7F0D018F = 2131558799;
    public static final int ID_7F0D01A5 = 2131558821;
    public static final int ID_7F0D01A6 = 2131558822;
    public static final int ID_7F0D01A7 = 2131558823;
    public static final int ID_7F0D01D5 = 2131558869;
    public static final int ID_7F0D01DF = 2131558879;
    public static final int ID_7F0D01E0 = 2131558880;
    public static final int ID_7F0D01E1 = 2131558881;
    public static final int ID_7F0D01E2 = 2131558882;
    public static final int ID_7F0D01E3 = 2131558883;
    public static final int ID_7F0D01E4 = 2131558884;
    public static final int ID_7F0D0210 = 2131558928;
    public static final int ID_7F0D0211 = 2131558929;
    public static final int ID_7F0D0212 = 2131558930;
    public static final int ID_7F0D0213 = 2131558931;
    public static final int ID_7F0D0214 = 2131558932;
    public static final int ID_7F0D0246 = 2131558982;
    public static final int ID_7F0D0247 = 2131558983;
    public static final int ID_7F0D0248 = 2131558984;
    public static final int ID_7F0D0249 = 2131558985;
    public static final int ID_7F0D0258 = 2131559000;
    public static final int ID_7F0D0259 = 2131559001;
    public static final int ID_7F0D025D = 2131559005;
    public static final int ID_7F0D025E = 2131559006;
    public static final int ID_7F0D025F = 2131559007;
    public static final int ID_7F0D0260 = 2131559008;
    public static final int ID_7F0D0262 = 2131559010;
    /**
     * The last of the bare literals. Everything after this point is tied to R.layout again.
     */
    public static final int ID_7F0D0274 = 2131559028;
    public static final int ID_7F0D0275 = 2131559029;

    /**
     * From here to the end each id is read from R.layout, so these fields follow the generated
     * resource table. Several field names differ from their layout file names, so searching by the
     * R.layout name is the reliable way to find the XML.
     */
    public static final int STREAM_ITEM = R.layout.stream_item;
    public static final int TABS_SETTINGS = R.layout.tabs_settings;
    public static final int TEXT_INPUT_SETTINGS = R.layout.text_input_settings;
    public static final int TEXT_SETTINGS = R.layout.text_settings;
    public static final int TIME_INPUT_SETTINGS = R.layout.time_input_settings;
    public static final int alias_name_settings = R.layout.alias_name_settings;
    public static final int bottomBarDashboard = R.layout.bottom_bar_dashboard;
    public static final int buttonInputScroll = R.layout.button_input_scroll;
    public static final int buttonSettings = R.layout.button_settings;
    public static final int colorBrightnessTileFragment = R.layout.color_brightness_tile_fragment;
    public static final int color_stop_item = R.layout.color_stop_item;
    /**
     * constraintRoot points at constraint_root, while rootConstraint further down points at
     * root_constraint. These are two separate layouts, not aliases of one file.
     */
    public static final int constraintRoot = R.layout.constraint_root;
    public static final int coordinatorCards = R.layout.coordinator_cards;
    public static final int coordinatorSettings = R.layout.coordinator_settings;
    public static final int dialog_color_picker = R.layout.dialog_color_picker;
    public static final int dialog_column_picker = R.layout.dialog_column_picker;
    public static final int edit_enhanced_gauge = R.layout.edit_enhanced_gauge;
    public static final int edit_gauge = R.layout.edit_gauge;
    public static final int edit_led = R.layout.edit_led;
    public static final int edit_level_display = R.layout.edit_level_display;
    public static final int edit_radial_gauge = R.layout.edit_radial_gauge;
    public static final int edit_terminal = R.layout.edit_terminal;
    public static final int edit_value_display = R.layout.edit_value_display;
    public static final int edit_video = R.layout.edit_video;
    public static final int fragmentWebhookEdit = R.layout.fragment_webhook_edit;
    public static final int fragment_button_tile = R.layout.fragment_button_tile;
    public static final int fragment_dimmer_tile_settings = R.layout.fragment_dimmer_tile_settings;
    public static final int fragment_icon_button_template = R.layout.fragment_icon_button_template;
    public static final int fragment_level_slider_settings = R.layout.fragment_level_slider_settings;
    public static final int fragment_map_edit = R.layout.fragment_map_edit;
    public static final int fragment_menu_edit = R.layout.fragment_menu_edit;
    public static final int fragment_number_input_edit = R.layout.fragment_number_input_edit;
    public static final int fragment_page_tile_settings = R.layout.fragment_page_tile_settings;
    public static final int fragment_rgb_light_settings = R.layout.fragment_rgb_light_settings;
    public static final int fragment_segmented_control_edit = R.layout.fragment_segmented_control_edit;
    public static final int fragment_slider_settings = R.layout.fragment_slider_settings;
    public static final int fragment_slope_settings = R.layout.fragment_slope_settings;
    public static final int fragment_super_graph_settings = R.layout.fragment_super_graph_settings;
    public static final int fragment_switch_with_3_labels = R.layout.fragment_switch_with_3_labels;
    public static final int fragment_table_edit = R.layout.fragment_table_edit;
    public static final int fragment_template_container = R.layout.fragment_template_container;
    public static final int fragment_url_input = R.layout.fragment_url_input;
    public static final int group_icon_button = R.layout.group_icon_button;
    public static final int group_label_view = R.layout.group_label_view;
    public static final int group_switch = R.layout.group_switch;
    public static final int iconButtonSettings = R.layout.icon_button_settings;
    public static final int iconSelection = R.layout.icon_selection;
    public static final int icon_dimmer_tile_edit = R.layout.icon_dimmer_tile_edit;
    public static final int imageButtonSettings = R.layout.image_button_settings;
    public static final int imageSelection = R.layout.image_selection;
    public static final int image_tile_edit = R.layout.image_tile_edit;
    /**
     * The field is named input but is bound to input_titled, so a search for an input layout file
     * will not find it.
     */
    public static final int input = R.layout.input_titled;
    public static final int label_view = R.layout.label_view;
    public static final int labelsTileFragment = R.layout.labels_tile_fragment;
    public static final int lcd_edit = R.layout.lcd_edit;
    /**
     * linearTextFrame and linearTextFrameAlt on the next line reference two distinct layout files.
     * Swapping them changes which layout is inflated.
     */
    public static final int linearTextFrame = R.layout.linear_text_frame;
    public static final int linearTextFrameAlt = R.layout.linear_text_frame_alt;
    public static final int link_button_settings = R.layout.link_button_settings;
    public static final int link_image_button_settings = R.layout.link_image_button_settings;
    public static final int menuCustomItem = R.layout.menu_custom_item;
    public static final int menuGroupHeader = R.layout.menu_group_header;
    public static final int menuItem = R.layout.menu_item;
    public static final int menuPagesItem = R.layout.menu_pages_item;
    public static final int menuSection = R.layout.menu_section;
    public static final int pageCard = R.layout.page_card;
    public static final int pageList = R.layout.page_list;
    /**
     * Bound to picker_form_icon, not to a layout named picker_form.
     */
    public static final int pickerForm = R.layout.picker_form_icon;
    public static final int player_settings = R.layout.player_settings;
    /**
     * Bound to recycler_toolbar_plain; the plain suffix appears only in the resource name.
     */
    public static final int recyclerToolbar = R.layout.recycler_toolbar_plain;
    public static final int rgbSettings = R.layout.rgb_settings;
    /**
     * Separate from constraintRoot above, despite the mirrored words in the name.
     */
    public static final int rootConstraint = R.layout.root_constraint;
    public static final int selector_header = R.layout.selector_header;
    public static final int selector_item = R.layout.selector_item;
    public static final int slopeAxisLayout = R.layout.slope_axis_layout;
    public static final int slopePointLayout = R.layout.slope_point_layout;
    public static final int stepSettings = R.layout.step_settings;
    public static final int stepSliderSettings = R.layout.step_slider_settings;
    public static final int superGraphSettings = R.layout.super_graph_settings;
    public static final int text = R.layout.text;
    public static final int tileTemplateActivity = R.layout.tile_template_activity;
    public static final int tile_button = R.layout.tile_button;
    public static final int tile_color_brightness = R.layout.tile_color_brightness;
    public static final int tile_dimmer = R.layout.tile_dimmer;
    public static final int tile_icon_button = R.layout.tile_icon_button;
    public static final int tile_icon_dimmer = R.layout.tile_icon_dimmer;
    public static final int tile_image = R.layout.tile_image;
    public static final int tile_labels = R.layout.tile_labels;
    public static final int tile_page = R.layout.tile_page;
    public static final int titleBlock = R.layout.title_block;
    public static final int titleBlocksScroll = R.layout.title_blocks_scroll;
    public static final int titledList = R.layout.titled_list;
    public static final int toolbarFrame = R.layout.toolbar_frame;
    public static final int twoAxisJoystickSettings = R.layout.two_axis_joystick_settings;
    public static final int twoButtons = R.layout.two_buttons;
    public static final int widgetEditActivity = R.layout.widget_edit_activity;
    public static final int widgetEditPanesActivity = R.layout.widget_edit_panes_activity;
    public static final int widgetInfoDialog = R.layout.widget_info_dialog;
    /**
     * Bound to widgets_dashboard_edit, so the edit suffix is missing from the field name.
     */
    public static final int widgetsDashboard = R.layout.widgets_dashboard_edit;
}
