/*
 * Transition animation ids under constant names.
 */
package app.res.ids;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class AnimRes {
    /**
     * The upper-case and camelCase names are separate resources. For example, activityEnter is
     * activity_enter, not enter.
     */
    public static final int BACK_ENTER = R.anim.back_enter;
    public static final int BACK_EXIT = R.anim.back_exit;
    public static final int ENTER = R.anim.enter;
    public static final int EXIT = R.anim.exit;
    public static final int OPEN_ENTER = R.anim.open_enter;
    public static final int OPEN_EXIT = R.anim.open_exit;
    public static final int POP_ENTER = R.anim.pop_enter;
    public static final int POP_EXIT = R.anim.pop_exit;
    public static final int activityEnter = R.anim.activity_enter;
    public static final int activityExit = R.anim.activity_exit;
}
