/*
 * Configures a group template drawn as an icon button, with one control stream, on and off States,
 * a push-mode flag and the values sent for high and low. The float setters store those values as
 * strings through the shared tile formatter. copy fills this template's own stream and State
 * objects from the source.
 */
package com.zenbefen.android.model.widget.weltera.groups;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.GroupMode;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.AbstractButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.State;

/**
 * Group shown as a button with an icon for each state.
 */
public class IconButtonGroupTemplate extends GroupTemplate {

    /**
     * Returned by getControlDataStreams as the group's only control stream.
     */
    private DataStream buttonDataStream = new DataStream();
    private State stateOn = new State();
    private State stateOff = new State();
    private boolean pushMode;
    /**
     * Kept as strings; the float setters replace them with formatted text.
     */
    private String buttonHigh = "1";
    private String buttonLow = "0";

    public IconButtonGroupTemplate() {
        super(GroupMode.ICON_BUTTON);
        stateOn.setTileColor(0xFF24C48E); // "on" in the default theme's primary colour
    }

    @Override
    public void copy(GroupTemplate source) {
        super.copy(source);
        if (source instanceof IconButtonGroupTemplate) {
            IconButtonGroupTemplate t = (IconButtonGroupTemplate) source;
            // The source's objects are passed to set and copy on this template's own instances
            // instead of being assigned, so this template keeps its own stream and State objects.
            this.buttonDataStream.set(t.buttonDataStream);
            this.stateOn.copy(t.stateOn);
            this.stateOff.copy(t.stateOff);
            this.pushMode = t.pushMode;
            this.buttonHigh = t.buttonHigh;
            this.buttonLow = t.buttonLow;
        }
    }

    public DataStream getButtonDataStream() {
        return buttonDataStream;
    }

    @Override
    protected DataStream[] getControlDataStreams() {
        return new DataStream[]{buttonDataStream};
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

    /**
     * Example: 1.0f is stored as "1" and 0.5f as "0.5".
     */
    public void setButtonHigh(float buttonHigh) {
        this.buttonHigh = AbstractButtonTileTemplate.formatButtonValue(buttonHigh);
    }

    public void setButtonLow(float buttonLow) {
        this.buttonLow = AbstractButtonTileTemplate.formatButtonValue(buttonLow);
    }
}
