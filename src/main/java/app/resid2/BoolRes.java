package app.resid2;

/** Resource ids named by the code, from the generated R. */
public final class BoolRes {
    public static final int contractor_home_page_enabled = R.bool.contractor_home_page_enabled;
    public static final int single_tile_home_screen = R.bool.single_tile_home_screen;
}
