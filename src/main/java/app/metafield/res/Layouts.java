package app.metafield.res;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Layouts {
    public static final int metafield_table = R.layout.metafield_table;
    public static final int metafield_text = R.layout.metafield_text;
    public static final int metafield_time_zone = R.layout.metafield_time_zone;
}
