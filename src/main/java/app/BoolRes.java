package app;

/** Resource ids named by the code, from the generated R. */
public final class BoolRes {
    public static final int showOfflineHint = R.bool.showOfflineHint;
}
