/*
 * Layouts for automations, triggers, rules and datastream items under short names, each equal to
 * its R.layout id. Names mix upper-case, camelCase and snake_case, so search by the R name on the
 * right when changing a layout.
 */
package app.res.ids;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class LayoutRes {
    public static final int ACTIVITY_DATA_STREAM = R.layout.activity_data_stream;
    public static final int ACTIVITY_NOTIFICATION_ACTION = R.layout.activity_notification_action;
    public static final int ACTIVITY_SUNSET_LOCATION = R.layout.activity_sunset_location;
    /**
     * ACTIVITY_TRIGGER, fragment_datastream_trigger, fragment_time_trigger and
     * sunsetTriggerFragment are four separate layouts.
     */
    public static final int ACTIVITY_TRIGGER = R.layout.activity_trigger;
    public static final int AUTOMATION_BLOCK = R.layout.automation_block;
    public static final int choice_item = R.layout.choice_item;
    public static final int deviceSelectFragment = R.layout.device_select_fragment;
    public static final int device_title_item = R.layout.device_title_item;
    public static final int fragment_automation_name = R.layout.fragment_automation_name;
    public static final int fragment_datastream_actions = R.layout.fragment_datastream_actions;
    public static final int fragment_datastream_trigger = R.layout.fragment_datastream_trigger;
    public static final int fragment_notification_action = R.layout.fragment_notification_action;
    /**
     * The rule layouts here and ruleTypeFragment below are separate files, one for each kind of
     * rule.
     */
    public static final int fragment_scene_rule = R.layout.fragment_scene_rule;
    public static final int fragment_select_datastream = R.layout.fragment_select_datastream;
    public static final int fragment_sunset_rule = R.layout.fragment_sunset_rule;
    public static final int fragment_time_rule = R.layout.fragment_time_rule;
    public static final int fragment_time_trigger = R.layout.fragment_time_trigger;
    public static final int item_automation_scene = R.layout.item_automation_scene;
    public static final int item_automation_status = R.layout.item_automation_status;
    public static final int item_automation_switch = R.layout.item_automation_switch;
    public static final int item_condition = R.layout.item_condition;
    /**
     * The four item_stream_ layouts are separate, one for each control type.
     */
    public static final int item_stream_color = R.layout.item_stream_color;
    public static final int item_stream_select = R.layout.item_stream_select;
    public static final int item_stream_slider = R.layout.item_stream_slider;
    public static final int item_stream_switch = R.layout.item_stream_switch;
    /**
     * The offset picker has separate header and item layouts.
     */
    public static final int offsetPickerHeader = R.layout.offset_picker_header;
    public static final int offsetPickerItem = R.layout.offset_picker_item;
    public static final int ruleTypeFragment = R.layout.rule_type_fragment;
    public static final int sunsetTriggerFragment = R.layout.sunset_trigger_fragment;
}
