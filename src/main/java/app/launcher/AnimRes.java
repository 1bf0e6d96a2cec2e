package app.launcher;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class AnimRes {
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
}
