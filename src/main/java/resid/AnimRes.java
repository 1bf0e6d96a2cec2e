package resid;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class AnimRes {
    public static final int enter = R.anim.enter;
    public static final int enter_landscape = R.anim.enter_landscape;
    public static final int exit = R.anim.exit;
    public static final int exit_landscape = R.anim.exit_landscape;
    public static final int hold = R.anim.hold;
}
