package launcher;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Animations {
    public static final int ENTER_ANIM = R.anim.enter_anim;
    public static final int ENTER_BACK_ANIM = R.anim.enter_back_anim;
    public static final int EXIT_ANIM = R.anim.exit_anim;
}
