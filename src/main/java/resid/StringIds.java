package resid;

import app.R;

/**
 * Compile-time constant, so Java inlines it into callers; changing it means recompiling them.
 */
public final class StringIds {
    public static final int stringId = 2131755009;

    public static final int PEOPLE_COUNT = R.plurals.PEOPLE_COUNT;
}
