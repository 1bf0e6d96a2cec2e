package resources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Layouts {
    public static final int frameLayout = R.layout.frame_layout;
    public static final int mapLocation = R.layout.map_location;
    public static final int pickerForm = R.layout.picker_form_steps;
}
