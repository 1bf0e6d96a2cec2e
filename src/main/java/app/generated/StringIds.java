/*
 * Gathers integer string identifiers as constants, one a fixed literal and the rest read from
 * R.string.
 */
package app.generated;

public final class StringIds {
    public static final int stringId = 2131623953;

    /**
     * Each constant below mirrors the field of R.string that has the same name.
     */
    public static final int details_link = R.string.details_link;
    public static final int details_url = R.string.details_url;
    public static final int disabled_label = R.string.disabled_label;
    public static final int empty_value = R.string.empty_value;
    public static final int field_icon_glyph = R.string.field_icon_glyph;
    public static final int switch_off_description = R.string.switch_off_description;
    public static final int switch_on_description = R.string.switch_on_description;
}
