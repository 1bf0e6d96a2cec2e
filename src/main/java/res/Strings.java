package res;

/** Resource ids named by the code, from the generated R. */
public final class Strings {
    public static final int firstFixedTab = R.string.firstFixedTab;
    public static final int secondFixedTab = R.string.secondFixedTab;
}
