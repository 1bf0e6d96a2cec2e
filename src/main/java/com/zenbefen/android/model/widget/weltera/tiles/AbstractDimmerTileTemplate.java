/*
 * Base for tile templates that set a level. It holds the step, the lower and upper bound, the
 * number of fraction digits to show and a name and suffix for the value. copy moves all six to
 * another dimmer template, and subclasses add colours and icons.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Tile with a level the user steps up and down.
 */
public abstract class AbstractDimmerTileTemplate extends TileTemplate {

    /**
     * Defaults give a 0 to 100 range in steps of 1, shown with no fraction digits.
     */
    private float step = 1;
    private float dimmerMin;
    private float dimmerMax = 100;
    private int maximumFractionDigits;
    /**
     * valueName and valueSuffix start as null.
     */
    private String valueName;
    private String valueSuffix;

    protected AbstractDimmerTileTemplate(TileMode mode) {
        super(mode);
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        // A source that is not a dimmer template gives only the TileTemplate part.
        if (source instanceof AbstractDimmerTileTemplate) {
            AbstractDimmerTileTemplate t = (AbstractDimmerTileTemplate) source;
            this.step = t.step;
            this.dimmerMin = t.dimmerMin;
            this.dimmerMax = t.dimmerMax;
            this.maximumFractionDigits = t.maximumFractionDigits;
            this.valueName = t.valueName;
            this.valueSuffix = t.valueSuffix;
        }
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setDimmerMin(float dimmerMin) {
        this.dimmerMin = dimmerMin;
    }

    public void setDimmerMax(float dimmerMax) {
        this.dimmerMax = dimmerMax;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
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
}
