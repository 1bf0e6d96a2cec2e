package resources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class AnimIds {
    public static final int closeEnter = R.anim.close_enter;
    public static final int closeExit = R.anim.close_exit;
}
