package app.resid2;

/**
 * Holds the integer resource ids for the title and subtitle strings.
 */
public final class StringRes {
	public static final int subtitleString;
	public static final int titleString;

	static {
		subtitleString = 2131623951;
		titleString = 2131623952;
	}
}
