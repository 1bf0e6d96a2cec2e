package app.metafield.res;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Strings {
    public static final int select_field_format = R.string.select_field_format;
    public static final int time_zone_hint = R.string.time_zone_hint;
}
