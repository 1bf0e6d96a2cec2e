package profileresources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class AnimIds {
    public static final int enterAnimLandscape = R.anim.enter_anim_landscape;
    public static final int enterAnimPortrait = R.anim.enter_anim_portrait;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int popExitAnimLandscape = R.anim.pop_exit_anim_landscape;
    public static final int slideAnim = R.anim.slide_anim;
}
