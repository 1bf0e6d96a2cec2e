package app.provisioning2;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class IntegerIds {
    public static final int pointProgressDuration = R.integer.pointProgressDuration;
}
