/*
 * Base for tile templates that switch a stream between the strings buttonLow and buttonHigh. It
 * adds on and off States for appearance, a push-mode flag and a label visibility flag. Subclasses
 * pass their TileMode up, initTheme colours both states from the theme, and copy moves these
 * shared fields before a subclass copy adds its own.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Tile that toggles its stream between buttonLow and buttonHigh.
 */
public abstract class AbstractButtonTileTemplate extends TileTemplate {

    private String buttonHigh = "1";
    private String buttonLow = "0";
    private State stateOn = new State();
    private State stateOff = new State();
    private boolean pushMode;
    /**
     * Labels are shown unless switched off.
     */
    private boolean labelsVisibility = true;

    protected AbstractButtonTileTemplate(TileMode mode) {
        super(mode);
        stateOn.setTileColor(0xFF24C48E); // "on" in the default theme's primary colour
    }

    @Override
    public void initTheme(int contentColor, int tileColor, int accentColor) {
        // Both states get the content colour first; the on state then gets the accent colour where
        // the off state gets the tile colour.
        stateOn.setColors(contentColor, accentColor);
        stateOff.setColors(contentColor, tileColor);
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        if (source instanceof AbstractButtonTileTemplate) {
            AbstractButtonTileTemplate t = (AbstractButtonTileTemplate) source;
            this.buttonHigh = t.buttonHigh;
            this.buttonLow = t.buttonLow;
            // Copies into this template's own State objects instead of taking the source's.
            this.stateOn.copy(t.stateOn);
            this.stateOff.copy(t.stateOff);
            this.pushMode = t.pushMode;
            this.labelsVisibility = t.labelsVisibility;
        }
    }

    public String getButtonHigh() {
        return buttonHigh;
    }

    /**
     * Stores the text as given, unlike the float overload, which formats it.
     */
    public void setButtonHigh(String buttonHigh) {
        this.buttonHigh = buttonHigh;
    }

    public void setButtonHigh(float buttonHigh) {
        this.buttonHigh = formatButtonValue(buttonHigh);
    }

    public String getButtonLow() {
        return buttonLow;
    }

    public void setButtonLow(String buttonLow) {
        this.buttonLow = buttonLow;
    }

    public void setButtonLow(float buttonLow) {
        this.buttonLow = formatButtonValue(buttonLow);
    }

    // Whole numbers are written without a fraction: 1.0 gives "1".
    public static String formatButtonValue(float value) {
        // A value beyond the long range fails the equality and falls to Float.toString, so 1e20f
        // gives "1.0E20"; 2.5f gives "2.5".
        return value == (long) value ? Long.toString((long) value) : Float.toString(value);
    }

    public State getStateOn() {
        return stateOn;
    }

    public void setStateOn(State stateOn) {
        this.stateOn = stateOn;
    }

    public State getStateOff() {
        return stateOff;
    }

    public void setStateOff(State stateOff) {
        this.stateOff = stateOff;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public boolean isLabelsVisibility() {
        return labelsVisibility;
    }

    public void setLabelsVisibility(boolean labelsVisibility) {
        this.labelsVisibility = labelsVisibility;
    }
}
