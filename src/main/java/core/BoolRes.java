package core;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class BoolRes {
    public static final int singleSsidEnabled = R.bool.singleSsidEnabled;
    public static final int ssidPrefixesEnabled = R.bool.ssidPrefixesEnabled;
}
