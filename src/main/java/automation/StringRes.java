package automation;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class StringRes {
    public static final int dismissGlyph = R.string.dismissGlyph;
}
