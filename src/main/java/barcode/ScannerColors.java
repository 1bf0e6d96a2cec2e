package barcode;

/** Resource ids named by the code, from the generated R. */
public final class ScannerColors {
    public static final int borderColor = R.color.borderColor;
    public static final int cornerColor = R.color.cornerColor;
    public static final int maskColor = R.color.maskColor;
}
