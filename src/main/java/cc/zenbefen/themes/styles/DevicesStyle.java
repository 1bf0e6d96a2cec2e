/*
 * Holds the names of four text styles for the devices screen; each is a key that
 * AppTheme.getTextStyle resolves, giving null for an unknown name.
 */
package cc.zenbefen.themes.styles;

public class DevicesStyle {

    private String nameTextStyle;
    private String descriptionTextStyle;
    private String metafieldNameTextStyle;
    private String createTextStyle;

    public String getNameTextStyle() {
        return nameTextStyle;
    }

    public String getDescriptionTextStyle() {
        return descriptionTextStyle;
    }

    public String getMetafieldNameTextStyle() {
        return metafieldNameTextStyle;
    }

    public String getCreateTextStyle() {
        return createTextStyle;
    }
}
