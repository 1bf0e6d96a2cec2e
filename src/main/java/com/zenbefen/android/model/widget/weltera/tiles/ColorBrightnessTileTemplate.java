/*
 * A button tile template that also carries an icon, its colour and the shape behind it. copy and
 * initTheme run the base steps first and then handle these fields.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Colour and brightness tile.
 */
public class ColorBrightnessTileTemplate extends AbstractButtonTileTemplate {

    private String icon;
    /**
     * Keeps this value until initTheme or setIconColor replaces it.
     */
    private int iconColor = 0xFFFFFFFF;
    private Shape iconBgShape = Shape.CIRCLE;

    public ColorBrightnessTileTemplate() {
        super(TileMode.COLOR_BRIGHTNESS);
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        if (source instanceof ColorBrightnessTileTemplate) {
            ColorBrightnessTileTemplate t = (ColorBrightnessTileTemplate) source;
            this.icon = t.icon;
            this.iconColor = t.iconColor;
            this.iconBgShape = t.iconBgShape;
        }
    }

    @Override
    public void initTheme(int contentColor, int tileColor, int accentColor) {
        // The base call themes the on and off states before the icon takes the content colour.
        super.initTheme(contentColor, tileColor, accentColor);
        iconColor = contentColor;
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
}
