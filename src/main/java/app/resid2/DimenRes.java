package app.resid2;

/**
 * Holds the integer resource ids for three spacing dimensions.
 */
public final class DimenRes {
	public static final int largeSpacing;
	public static final int mediumSpacing;
	public static final int smallSpacing;

	static {
		smallSpacing = 2131165272;
		mediumSpacing = 2131165800;
		largeSpacing = 2131165841;
	}

    /**
     * This value is read from the generated R class rather than set in the static block.
     */
    public static final int large_spacing = R.dimen.large_spacing;
}
