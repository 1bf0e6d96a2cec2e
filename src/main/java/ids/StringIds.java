/*
 * Holds string resource ids, each copied from the app.R.string field of the same name, so code can
 * pass them to getString or to views. The class has only these static fields and no behavior.
 */
package ids;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class StringIds {
    public static final int address = R.string.address;
    public static final int addressLine1 = R.string.addressLine1;
    public static final int addressLine2 = R.string.addressLine2;
    public static final int country = R.string.country;
    public static final int defaultIcon = R.string.defaultIcon;
    public static final int nameHint = R.string.nameHint;
    public static final int nameRequired = R.string.nameRequired;
    public static final int noTilesSelected = R.string.noTilesSelected;
    public static final int ownerHint = R.string.ownerHint;
}
