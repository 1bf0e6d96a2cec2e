package app.resid2;

/** Resource ids named by the code, from the generated R. */
public final class AnimRes {
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
}
