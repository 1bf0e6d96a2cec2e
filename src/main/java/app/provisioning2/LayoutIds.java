/*
 * Provisioning layouts under short field names, each equal to its R.layout id. Field names mix
 * camelCase and the layout's own snake_case name, and several look alike while pointing at
 * different files. When a layout is renamed or split, search by the R name on the right, not by
 * the field name.
 */
package app.provisioning2;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class LayoutIds {
    public static final int claimFragment = R.layout.claim_fragment;
    public static final int deviceNameFragment = R.layout.device_name_fragment;
    public static final int dialogIpConfig = R.layout.dialog_ip_config;
    /**
     * dialog_wifi_scan keeps the snake_case name, unlike its neighbour dialogIpConfig.
     */
    public static final int dialog_wifi_scan = R.layout.dialog_wifi_scan;
    /**
     * errorFragment is error_fragment, a different layout from fragment_error and
     * fragment_provisioning_error further down. Changing one of these three does not change the
     * others.
     */
    public static final int errorFragment = R.layout.error_fragment;
    public static final int fragmentConnectionInfo = R.layout.fragment_connection_info;
    /**
     * Each Manual field is its own layout, separate from the field above it without that suffix.
     */
    public static final int fragmentConnectionInfoManual = R.layout.fragment_connection_info_manual;
    public static final int fragmentProvisionConnecting = R.layout.fragment_provision_connecting;
    public static final int fragmentProvisionMessage = R.layout.fragment_provision_message;
    public static final int fragmentProvisionMessageManual = R.layout.fragment_provision_message_manual;
    public static final int fragmentProvisionStep = R.layout.fragment_provision_step;
    public static final int fragment_connection_help = R.layout.fragment_connection_help;
    /**
     * fragment_device_provisioning, fragment_provision_device and fragment_provisioning are three
     * separate layouts, despite their close names.
     */
    public static final int fragment_device_provisioning = R.layout.fragment_device_provisioning;
    public static final int fragment_device_setup = R.layout.fragment_device_setup;
    public static final int fragment_error = R.layout.fragment_error;
    public static final int fragment_meta_field_settings = R.layout.fragment_meta_field_settings;
    public static final int fragment_prov_conn_progress = R.layout.fragment_prov_conn_progress;
    public static final int fragment_prov_image = R.layout.fragment_prov_image;
    /**
     * The fragment_prov_info_ fields are five separate layouts, not variants of the
     * fragmentProvisionMessage ones above.
     */
    public static final int fragment_prov_info_comp_connect = R.layout.fragment_prov_info_comp_connect;
    public static final int fragment_prov_info_msg = R.layout.fragment_prov_info_msg;
    public static final int fragment_prov_info_next = R.layout.fragment_prov_info_next;
    public static final int fragment_prov_info_skip = R.layout.fragment_prov_info_skip;
    public static final int fragment_prov_info_version = R.layout.fragment_prov_info_version;
    public static final int fragment_provision_device = R.layout.fragment_provision_device;
    public static final int fragment_provision_preview = R.layout.fragment_provision_preview;
    public static final int fragment_provisioning = R.layout.fragment_provisioning;
    public static final int fragment_provisioning_choice = R.layout.fragment_provisioning_choice;
    public static final int fragment_provisioning_error = R.layout.fragment_provisioning_error;
    public static final int fragment_scan_prompt = R.layout.fragment_scan_prompt;
    public static final int fragment_setup_hint = R.layout.fragment_setup_hint;
    public static final int fragment_tile_setup = R.layout.fragment_tile_setup;
    public static final int fragment_wifi_credentials = R.layout.fragment_wifi_credentials;
    public static final int fragment_wifi_networks = R.layout.fragment_wifi_networks;
    public static final int fragment_wifi_points = R.layout.fragment_wifi_points;
    /**
     * headerItem is header_item, which is not item_recent_header.
     */
    public static final int headerItem = R.layout.header_item;
    public static final int item_meta_field = R.layout.item_meta_field;
    public static final int item_recent_device = R.layout.item_recent_device;
    public static final int item_recent_header = R.layout.item_recent_header;
    public static final int networkItem = R.layout.network_item;
    public static final int provisioningDialog = R.layout.provisioning_dialog;
    public static final int scanHintFragment = R.layout.scan_hint_fragment;
}
