/*
 * Exposes integer image identifiers as constants, one a fixed literal and one read from R.
 */
package app.generated;

public final class ImageIds {
    public static final int imageId = 2131230807;

    public static final int field_icon = R.drawable.field_icon;
}
