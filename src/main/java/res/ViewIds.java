package res;

/** Resource ids named by the code, from the generated R. */
public final class ViewIds {
    public static final int actionDone = R.id.actionDone;
    public static final int pickerIndicator = R.id.pickerIndicator;
    public static final int toolbar = R.id.toolbar;
    public static final int wheel = R.id.wheel;
}
