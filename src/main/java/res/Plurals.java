package res;

/** Resource ids named by the code, from the generated R. */
public final class Plurals {
    public static final int pageCount = R.plurals.pageCount;
}
