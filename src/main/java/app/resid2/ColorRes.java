/*
 * Holds the integer resource id for the primary color.
 */
package app.resid2;

public final class ColorRes {
	public static final int primaryColor;

	static {
		primaryColor = 2131099678;
	}
}
