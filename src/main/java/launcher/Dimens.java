package launcher;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Dimens {
    public static final int progressCornerRadius = R.dimen.progressCornerRadius;
}
