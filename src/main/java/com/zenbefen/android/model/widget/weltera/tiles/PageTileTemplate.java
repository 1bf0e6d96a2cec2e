/*
 * Holds the display settings of a tile in PAGE mode: font size, text colour, the name and suffix
 * of the value it shows, whether the tile label is shown, and how many fraction digits are
 * allowed. The class starts with AUTO font size, opaque white text, the label shown, zero fraction
 * digits, and a null value name and suffix. copy and initTheme extend the base TileTemplate
 * behaviour for these extra fields.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Tile showing one value; a tap opens the dashboard.
 */
public class PageTileTemplate extends TileTemplate {

    private FontSize fontSize = FontSize.AUTO;
    private int textColor = 0xFFFFFFFF; // white, as on the default theme's tiles
    private String valueName;
    private String valueSuffix;
    private boolean showTileLabel = true;
    /**
     * Starts at 0 as an int field; the setter accepts any value without a range check.
     */
    private int maximumFractionDigits;

    public PageTileTemplate() {
        super(TileMode.PAGE);
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        // A source of another TileTemplate subclass copies only the base fields, and these fields
        // keep their current values.
        if (source instanceof PageTileTemplate) {
            PageTileTemplate t = (PageTileTemplate) source;
            this.fontSize = t.fontSize;
            this.textColor = t.textColor;
            this.valueName = t.valueName;
            this.valueSuffix = t.valueSuffix;
            this.showTileLabel = t.showTileLabel;
            this.maximumFractionDigits = t.maximumFractionDigits;
        }
    }

    @Override
    public void initTheme(int contentColor, int tileColor, int accentColor) {
        // Only the text follows the theme; tileColor and accentColor are ignored here.
        textColor = contentColor;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValueSuffix() {
        return valueSuffix;
    }

    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }
}
