/*
 * Gives each menu resource id from R.menu a named int field.
 */
package app;

/** Resource ids named by the code, from the generated R. */
public final class ResMenus {
    public static final int addressSearch = R.menu.address_search;
    public static final int create = R.menu.create;
    /**
     * BaseTileFragment.inflateMenu inflates this menu into the tile toolbar, and applyExtraTheme
     * then expects it to contain action_more.
     */
    public static final int menu_dashboard = R.menu.menu_dashboard;
    public static final int pickerDone = R.menu.picker_done;
    public static final int picker_toolbar_menu_full = R.menu.picker_toolbar_menu_full;
    public static final int select = R.menu.select;
    public static final int select_reset = R.menu.select_reset;
}
