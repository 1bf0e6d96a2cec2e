/*
 * Keeps the settings of a four-pin light control and mirrors some of them onto its pins: the
 * setters write the colour to pin 0, brightness to pin 2 and animation speed to pin 3. Values
 * pushed in on pin 0 or pin 2 update the stored colour and brightness without being written back.
 * copy and the Parcel constructor set fields directly and leave the pins alone. The remaining
 * fields, such as angle, animation colours and mode, live only in the widget and travel with copy,
 * equals and the parcel form, which all list every field in the same order.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import app.util.NumberParser;

/**
 * Light control: colour, brightness, animation on up to four pins.
 */
public class RgbLightControl extends ColorMultiPinWidget implements WriteFrequencyWidget {

    /**
     * Brightness starts at 100, and setBrightness also pushes it to pin 2 as decimal text, so 75
     * becomes "75".
     */
    private int brightness = 100;
    private float angle;
    private boolean angleEnabled;
    private int[] animationColors;
    private int animationMode;
    private int animationSpeed;
    private int valueType;
    private String iconName;
    private boolean whiteOnlyModeOn;
    private boolean sendOnReleaseOn;
    private int frequency = 100;

    public RgbLightControl() {
        super(WidgetType.RGB_LIGHT_CONTROL, 4);
    }

    /**
     * Field order must match writeToParcel, and createIntArray reads back what writeIntArray
     * wrote, including a null array.
     */
    protected RgbLightControl(Parcel in) {
        super(in);
        this.brightness = in.readInt();
        this.angle = in.readFloat();
        this.angleEnabled = in.readByte() != 0;
        this.animationColors = in.createIntArray();
        this.animationMode = in.readInt();
        this.animationSpeed = in.readInt();
        this.valueType = in.readInt();
        this.iconName = in.readString();
        this.whiteOnlyModeOn = in.readByte() != 0;
        this.sendOnReleaseOn = in.readByte() != 0;
        this.frequency = in.readInt();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof RgbLightControl) {
            RgbLightControl widget = (RgbLightControl) source;
            this.brightness = widget.brightness;
            this.angle = widget.angle;
            this.angleEnabled = widget.angleEnabled;
            // Cloning keeps the two widgets' animation colour arrays independent.
            this.animationColors = widget.animationColors == null ? null : widget.animationColors.clone();
            this.animationMode = widget.animationMode;
            this.animationSpeed = widget.animationSpeed;
            this.valueType = widget.valueType;
            this.iconName = widget.iconName;
            this.whiteOnlyModeOn = widget.whiteOnlyModeOn;
            this.sendOnReleaseOn = widget.sendOnReleaseOn;
            this.frequency = widget.frequency;
        }
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        // The field and pin 2 are both updated, so the stored brightness and the value on the pin
        // agree.
        getDataStream(2).setValue(String.valueOf(brightness));
    }

    /** The colour is pin 0's value as "#RRGGBB". */
    @Override
    public void setColor(int color) {
        super.setColor(color);
        // Masking with 0xFFFFFF drops the alpha byte so that at most six hex digits remain, and
        // %06X pads with zeros: 0xFF24C48E becomes "#24C48E" and 0xFF0000FF becomes "#0000FF".
        getDataStream(0).setValue(String.format("#%06X", color & 0xFFFFFF));
    }

    /** A pushed colour (pin 0) or brightness (pin 2) becomes the control's; a colour that doesn't parse is ignored. */
    @Override
    protected void onValueReceived(int pin, String value) {
        super.onValueReceived(pin, value);
        // Only '#' followed by exactly six hex digits passes, so "#24c48e" is accepted while
        // "24C48E" or "#FFF" leave the colour unchanged.
        if (pin == 0 && value != null && value.matches("#[0-9A-Fa-f]{6}")) {
            // super.setColor is used, not this.setColor, so the received colour is not formatted
            // and written back onto pin 0. Color.parseColor on six digits yields an opaque colour
            // such as 0xFF24C48E.
            super.setColor(Color.parseColor(value));
        } else if (pin == 2) {
            // The current brightness is passed as NumberParser.parseInt's second argument, and
            // only the field changes here, not pin 2's stream.
            brightness = NumberParser.parseInt(value, brightness);
        }
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * angleEnabled has no setter in this class; it changes only through copy or the parcel.
     */
    public boolean isAngleEnabled() {
        return angleEnabled;
    }

    /**
     * Returns the live array, so edits to its elements change this widget.
     */
    public int[] getAnimationColors() {
        return animationColors;
    }

    public void setAnimationColors(int[] animationColors) {
        this.animationColors = animationColors;
    }

    public int getAnimationMode() {
        return animationMode;
    }

    public void setAnimationMode(int animationMode) {
        this.animationMode = animationMode;
    }

    public int getAnimationSpeed() {
        return animationSpeed;
    }

    public void setAnimationSpeed(int animationSpeed) {
        this.animationSpeed = animationSpeed;
        // As with setBrightness, the speed is also pushed to pin 3 as decimal text.
        getDataStream(3).setValue(String.valueOf(animationSpeed));
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public boolean isWhiteOnlyModeOn() {
        return whiteOnlyModeOn;
    }

    public void setWhiteOnlyModeOn(boolean whiteOnlyModeOn) {
        this.whiteOnlyModeOn = whiteOnlyModeOn;
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * The cast is reached only after super.equals has accepted o. animationColors is compared by
     * content and iconName null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        RgbLightControl that = (RgbLightControl) o;
        return brightness == that.brightness
                && angle == that.angle
                && angleEnabled == that.angleEnabled
                && java.util.Arrays.equals(animationColors, that.animationColors)
                && animationMode == that.animationMode
                && animationSpeed == that.animationSpeed
                && valueType == that.valueType
                && java.util.Objects.equals(iconName, that.iconName)
                && whiteOnlyModeOn == that.whiteOnlyModeOn
                && sendOnReleaseOn == that.sendOnReleaseOn
                && frequency == that.frequency;
    }

    /**
     * The hash uses the base fields only, which stays consistent with equals because equal
     * controls have already passed super.equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Writes after the base class in the exact order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.brightness);
        dest.writeFloat(this.angle);
        dest.writeByte(this.angleEnabled ? (byte) 1 : (byte) 0);
        dest.writeIntArray(this.animationColors);
        dest.writeInt(this.animationMode);
        dest.writeInt(this.animationSpeed);
        dest.writeInt(this.valueType);
        dest.writeString(this.iconName);
        dest.writeByte(this.whiteOnlyModeOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendOnReleaseOn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.frequency);
    }

    public static final Parcelable.Creator<RgbLightControl> CREATOR = new Parcelable.Creator<RgbLightControl>() {
        @Override
        public RgbLightControl createFromParcel(Parcel source) {
            return new RgbLightControl(source);
        }

        @Override
        public RgbLightControl[] newArray(int size) {
            return new RgbLightControl[size];
        }
    };
}
