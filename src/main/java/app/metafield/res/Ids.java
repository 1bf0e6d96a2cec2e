package app.metafield.res;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Ids {
    public static final int image = R.id.image;
    public static final int picker = R.id.picker;
}
