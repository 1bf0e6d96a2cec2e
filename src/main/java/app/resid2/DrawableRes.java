package app.resid2;

/**
 * Holds the integer resource id for the icon drawable.
 */
public final class DrawableRes {
	public static final int iconDrawable;

	static {
		iconDrawable = 2131230820;
	}
}
