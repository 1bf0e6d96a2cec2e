/*
 * Generic screen and container layouts under short names, each equal to its R.layout id.
 */
package app.res.strings;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class LayoutIds {
    public static final int screen_with_button = R.layout.screen_with_button;
    public static final int device_details = R.layout.device_details;
    public static final int switch_settings = R.layout.switch_settings;
    public static final int tabbed_toolbar = R.layout.tabbed_toolbar;
    public static final int frame_slots = R.layout.frame_slots;
    public static final int icon_input = R.layout.icon_input;
    public static final int recycler_scroll = R.layout.recycler_scroll;
    public static final int input_scroll = R.layout.input_scroll;
    /**
     * The field name drops the _container suffix of its layout, scroll_button_container.
     */
    public static final int scroll_button = R.layout.scroll_button_container;
}
