/*
 * Holds three literal integer constants and three aliases of generated dimension resources, for
 * use by name.
 */
package app.base;

import app.R;

public final class DimenResIds {

    public static final int dimenRes1 = 2131165298;
    public static final int dimenRes2 = 2131165386;
    public static final int dimenRes3 = 2131165389;

    public static final int cornerRadius = R.dimen.cornerRadius;
    public static final int cornerRadiusBase = R.dimen.cornerRadiusBase;
    public static final int item_spacing = R.dimen.item_spacing;
}
