package app.ui.ids;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class ActionIds {
    public static final int videoAction = R.id.fullScreen;
}
