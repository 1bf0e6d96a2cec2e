package resid;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class IntegerIds {
    public static final int maxAliasLength = R.integer.maxAliasLength;
}
