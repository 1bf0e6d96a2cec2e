package cc.zenbefen.dashboard;

/** Resource ids named by the code, from the generated R. */
public final class Dimens {
    public static final int SLOPE_CONTROL_MIN_SIZE = R.dimen.SLOPE_CONTROL_MIN_SIZE;
    public static final int buttonSize = R.dimen.buttonSize;
    public static final int cellOffset = R.dimen.cellOffset;
    public static final int cellSpacing = R.dimen.cellSpacing;
    public static final int groupSpaceMargin = R.dimen.groupSpaceMargin;
    public static final int minThumbSize = R.dimen.minThumbSize;
    public static final int sliderHandleSize = R.dimen.sliderHandleSize;
    public static final int tileElevation = R.dimen.tileElevation;
    public static final int tileSpacing = R.dimen.tileSpacing;
}
