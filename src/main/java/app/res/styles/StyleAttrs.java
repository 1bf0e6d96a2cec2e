package app.res.styles;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class StyleAttrs {
    public static final int DEFAULT_EDIT_TEXT_STYLE = R.attr.editTextStyle;
}
