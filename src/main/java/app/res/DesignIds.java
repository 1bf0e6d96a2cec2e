package app.res;

/** Resource ids named by the code, from the generated R. */
public final class DesignIds {
    public static final int bottomSheet = R.id.design_bottom_sheet;
}
