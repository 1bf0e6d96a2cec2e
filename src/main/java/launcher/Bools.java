package launcher;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Bools {
    public static final int customVerifyMessage = R.bool.customVerifyMessage;
}
