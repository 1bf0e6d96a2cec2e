package res;

/** Resource ids named by the code, from the generated R. */
public final class MenuRes {
    public static final int DONE = R.menu.done;
}
