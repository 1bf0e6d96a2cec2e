package resources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class AttrIds {
    public static final int pageCardStyle = R.attr.pageCardStyle;
}
