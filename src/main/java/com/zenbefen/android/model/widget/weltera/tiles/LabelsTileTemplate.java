/*
 * A tile template with three labels, a font size and a switch colour. initTheme paints each
 * label's name, icon and value with the content colour and the switch with the accent colour. copy
 * clones the labels by a JSON round trip.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import app.gson.ModelGson;

/**
 * Tile with up to three labelled values and a switch on the fourth stream.
 */
public class LabelsTileTemplate extends TileTemplate {

    /** One label for each of the three value streams. */
    private Label[] labels = {new Label(), new Label(), new Label()};
    /**
     * Size follows the tile unless set otherwise.
     */
    private FontSize fontSize = FontSize.AUTO;
    private int switchColor = 0xFF24C48E; // the default theme's primary colour

    public LabelsTileTemplate() {
        super(TileMode.LABELS);
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        if (source instanceof LabelsTileTemplate) {
            LabelsTileTemplate t = (LabelsTileTemplate) source;
            // Serialising and parsing back gives new Label objects, so later label edits stay in
            // one template; the result has as many labels as the source.
            this.labels = ModelGson.createGson().fromJson(ModelGson.createGson().toJson(t.labels), Label[].class);
            this.fontSize = t.fontSize;
            this.switchColor = t.switchColor;
        }
    }

    @Override
    public void initTheme(int contentColor, int tileColor, int accentColor) {
        // Loops over whatever array is set, so labels set through setLabels are all themed
        // whatever their count.
        for (Label label : labels) {
            label.setNameColor(contentColor);
            label.setIconColor(contentColor);
            label.setValueColor(contentColor);
        }
        switchColor = accentColor;
    }

    public Label[] getLabels() {
        return labels;
    }

    public void setLabels(Label[] labels) {
        this.labels = labels;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public int getSwitchColor() {
        return switchColor;
    }

    public void setSwitchColor(int switchColor) {
        this.switchColor = switchColor;
    }
}
