package app.res;

/** Resource ids named by the code, from the generated R. */
public final class ViewIds {
    public static final int snackbarText = R.id.snackbarText;
}
