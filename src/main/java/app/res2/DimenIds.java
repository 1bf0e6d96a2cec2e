/*
 * Dimension ids for settings, icon and step rows. With no import, R here resolves to app.res2.R in
 * the same package. The fields name R.dimen ids, except the last one, which is a plain number.
 */
package app.res2;

/** Resource ids named by the code, from the generated R. */
public final class DimenIds {
    public static final int settings_list_item_height = R.dimen.settings_list_item_height;
    /**
     * The shown-height and body-height values for a settings section are two separate dimensions.
     */
    public static final int settings_section_shown_height = R.dimen.settings_section_shown_height;
    public static final int settings_section_body_height = R.dimen.settings_section_body_height;
    public static final int icon_container_height = R.dimen.icon_container_height;
    public static final int label_view_padding_bottom = R.dimen.label_view_padding_bottom;
    public static final int level_container_height = R.dimen.level_container_height;
    public static final int listSpacing = R.dimen.listSpacing;
    /**
     * Regular and tall settings rows have separate heights, as do step rows and step input rows
     * below.
     */
    public static final int settings_row_height = R.dimen.settings_row_height;
    public static final int settings_tall_row_height = R.dimen.settings_tall_row_height;
    public static final int step_input_row_height = R.dimen.step_input_row_height;
    public static final int step_row_height = R.dimen.step_row_height;

    /**
     * 0x7F100000 is 2131755008. Adding 0x0A, which is 10, gives 2131755018.
     */
    public static final int ID_7F10000A = 2131755018;
}
