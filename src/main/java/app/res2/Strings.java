package app.res2;

/** Resource ids named by the code, from the generated R. */
public final class Strings {
    public static final int dataType = R.string.dataType;
    public static final int decimals = R.string.decimals;
    public static final int defaultValue = R.string.defaultValue;
    public static final int minMax = R.string.minMax;
    public static final int pin = R.string.pin;
    public static final int type = R.string.type;
    public static final int units = R.string.units;
}
