/*
 * Gives each animation resource id from R.anim a named int field, so code refers to these
 * animations through this class and not through R directly.
 */
package app;

/** Resource ids named by the code, from the generated R. */
public final class AnimRes {
    /**
     * DP_IN and DP_OUT are upper case, while the other fields turn the snake_case resource name
     * into camelCase, as closeExit does for close_exit.
     */
    public static final int DP_IN = R.anim.dp_in;
    public static final int DP_OUT = R.anim.dp_out;
    public static final int closeExit = R.anim.close_exit;
    public static final int enter = R.anim.enter;
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exit = R.anim.exit;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int openEnter = R.anim.open_enter;
    public static final int pageEnter = R.anim.page_enter;
    public static final int pageExit = R.anim.page_exit;
    public static final int slideLeftEnter = R.anim.slide_left_enter;
    public static final int slideTopExit = R.anim.slide_top_exit;
    public static final int stay = R.anim.stay;
}
