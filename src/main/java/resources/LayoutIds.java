package resources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class LayoutIds {
    public static final int WS_LEVEL_SLIDER_SETTINGS = R.layout.ws_level_slider_settings;
    public static final int WS_STYLED_BUTTON = R.layout.ws_styled_button;
    public static final int WS_SWITCH = R.layout.ws_switch;
}
