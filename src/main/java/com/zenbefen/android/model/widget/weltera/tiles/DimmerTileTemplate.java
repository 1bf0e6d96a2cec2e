/*
 * A dimmer tile template with its own level, text and tile colours and a flag for showing the tile
 * label. copy lets the base take the shared dimmer settings and then adds these four.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Dimmer tile.
 */
public class DimmerTileTemplate extends AbstractDimmerTileTemplate {

    /**
     * The three colours start as 0 and are changed only by their setters or copy.
     */
    private int levelColor;
    private int textColor;
    private int tileColor;
    private boolean showTileLabel = true;

    public DimmerTileTemplate() {
        super(TileMode.DIMMER);
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        // A source of another dimmer type gives only the base dimmer fields.
        if (source instanceof DimmerTileTemplate) {
            DimmerTileTemplate t = (DimmerTileTemplate) source;
            this.levelColor = t.levelColor;
            this.textColor = t.textColor;
            this.tileColor = t.tileColor;
            this.showTileLabel = t.showTileLabel;
        }
    }

    public int getLevelColor() {
        return levelColor;
    }

    public void setLevelColor(int levelColor) {
        this.levelColor = levelColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTileColor() {
        return tileColor;
    }

    public void setTileColor(int tileColor) {
        this.tileColor = tileColor;
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }
}
