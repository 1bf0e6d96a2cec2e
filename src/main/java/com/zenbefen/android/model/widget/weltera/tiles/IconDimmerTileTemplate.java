/*
 * A dimmer tile template with an icon, the icon's colour and background shape, and background and
 * foreground colours for the level. copy moves these after the base dimmer settings.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Dimmer tile with an icon.
 */
public class IconDimmerTileTemplate extends AbstractDimmerTileTemplate {

    private String icon;
    private int iconColor = 0xFFFFFFFF;
    private Shape iconBgShape = Shape.CIRCLE;
    /**
     * Starts as 0, and initTheme leaves it alone.
     */
    private int levelBgColor;
    private int levelFgColor = 0xFF24C48E;

    public IconDimmerTileTemplate() {
        super(TileMode.ICON_DIMMER);
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        if (source instanceof IconDimmerTileTemplate) {
            IconDimmerTileTemplate t = (IconDimmerTileTemplate) source;
            this.icon = t.icon;
            this.iconColor = t.iconColor;
            this.iconBgShape = t.iconBgShape;
            this.levelBgColor = t.levelBgColor;
            this.levelFgColor = t.levelFgColor;
        }
    }

    @Override
    public void initTheme(int contentColor, int tileColor, int accentColor) {
        // Only the icon and level foreground colours are themed here; the base initTheme is not
        // called and tileColor is not read.
        iconColor = contentColor;
        levelFgColor = accentColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    public void setIconBgShape(Shape iconBgShape) {
        this.iconBgShape = iconBgShape;
    }

    public int getLevelBgColor() {
        return levelBgColor;
    }

    public void setLevelBgColor(int levelBgColor) {
        this.levelBgColor = levelBgColor;
    }

    public int getLevelFgColor() {
        return levelFgColor;
    }

    public void setLevelFgColor(int levelFgColor) {
        this.levelFgColor = levelFgColor;
    }
}
