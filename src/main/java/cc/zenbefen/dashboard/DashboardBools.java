package cc.zenbefen.dashboard;

/** Resource ids named by the code, from the generated R. */
public final class DashboardBools {
    public static final int multiWindowLayout = R.bool.multiWindowLayout;
}
