package launcher;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Integers {
    public static final int resendDelaySeconds = R.integer.resendDelaySeconds;
}
