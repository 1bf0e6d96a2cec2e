/*
 * Holds the settings of a ranged single-pin widget whose colour ramp is made of rampColors and
 * rampValues, plus text settings and a min/max flag. Settings flow through copy, equals and the
 * parcel pair, which must read and write in the same order. getValueOrMin and
 * getFormattedValueNonNull both pick the text to show, preferring the given stream's value over
 * the widget's own; one turns it into a float for the ramp, falling back to the minimum, the other
 * into display text.
 */
package com.zenbefen.android.model.widget.displays.gradientramp;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Colour ramp: the value picks a colour between the stops rampValues with colours rampColors.
 */
public class GradientRamp extends RangedOnePinWidget implements FontSizeWidget {

    private FontSize fontSize = FontSize.AUTO;
    private String valueFormatting;
    /**
     * Empty arrays rather than null by default; the parcel constructor and setters can still leave
     * null, which copy and equals both accept.
     */
    private Color[] rampColors = new Color[0];
    private float[] rampValues = new float[0];
    private String bottomLabel;
    private boolean showMinMaxEnabled;

    public GradientRamp() {
        super(WidgetType.GRADIENT_RAMP);
    }

    protected GradientRamp(Parcel in) {
        super(in);
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.valueFormatting = in.readString();
        // A null array written by writeTypedArray or writeFloatArray comes back as null here; the
        // read order mirrors writeToParcel.
        this.rampColors = in.createTypedArray(Color.CREATOR);
        this.rampValues = in.createFloatArray();
        this.bottomLabel = in.readString();
        this.showMinMaxEnabled = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof GradientRamp) {
            GradientRamp widget = (GradientRamp) source;
            this.fontSize = widget.fontSize;
            this.valueFormatting = widget.valueFormatting;
            // Arrays are cloned so later edits to one widget's stops don't show in the other; the
            // clone is shallow, so the Color objects themselves are shared.
            this.rampColors = widget.rampColors == null ? null : widget.rampColors.clone();
            this.rampValues = widget.rampValues == null ? null : widget.rampValues.clone();
            this.bottomLabel = widget.bottomLabel;
            this.showMinMaxEnabled = widget.showMinMaxEnabled;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public String getValueFormatting() {
        return valueFormatting;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    public Color[] getRampColors() {
        return rampColors;
    }

    /**
     * Keeps the caller's array, so later edits to that array change this widget's ramp too.
     */
    public void setRampColors(Color[] rampColors) {
        this.rampColors = rampColors;
    }

    public float[] getRampValues() {
        return rampValues;
    }

    public void setRampValues(float[] rampValues) {
        this.rampValues = rampValues;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    public void setBottomLabel(String bottomLabel) {
        this.bottomLabel = bottomLabel;
    }

    public boolean isShowMinMaxEnabled() {
        return showMinMaxEnabled;
    }

    public void setShowMinMaxEnabled(boolean showMinMaxEnabled) {
        this.showMinMaxEnabled = showMinMaxEnabled;
    }

    /**
     * Takes the stream's value when both the stream and its value are non-null, else the widget's
     * own value; null or unparsable text yields getMin(). E.g. " 42.5 " is trimmed and parses to
     * 42.5, while "abc" returns the minimum.
     */
    public float getValueOrMin(ValueDataStream stream) {
        String value = stream != null && stream.getValue() != null ? stream.getValue() : getValue();
        try {
            return value == null ? getMin() : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return getMin();
        }
    }

    /** The value in the stream's format, or an empty string without one. */
    public String getFormattedValueNonNull(Context context, ValueDataStream stream) {
        // Same value pick as getValueOrMin, so a stream whose value is null still lends its format
        // to the widget's own value.
        String value = stream != null && stream.getValue() != null ? stream.getValue() : getValue();
        if (value == null) return "";
        // Without a stream there is no format, so the raw text is returned unchanged.
        if (stream == null) return value;
        try {
            // Parsed as double, not float, before formatting; e.g. "7" becomes 7.0 and goes to the
            // stream's DecimalFormat, while text that does not parse is shown as received.
            return stream.getDecimalFormat().format(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        GradientRamp that = (GradientRamp) o;
        // Arrays.equals compares the ramps element by element; for floats it compares bit
        // patterns, so NaN matches NaN but 0.0 differs from -0.0.
        return fontSize == that.fontSize
                && java.util.Objects.equals(valueFormatting, that.valueFormatting)
                && java.util.Arrays.equals(rampColors, that.rampColors)
                && java.util.Arrays.equals(rampValues, that.rampValues)
                && java.util.Objects.equals(bottomLabel, that.bottomLabel)
                && showMinMaxEnabled == that.showMinMaxEnabled;
    }

    @Override
    public int hashCode() {
        // Hashes only the base state; equal ramps have already passed super.equals, so this agrees
        // with equals while the base pair does.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeString(this.valueFormatting);
        dest.writeTypedArray(this.rampColors, flags);
        dest.writeFloatArray(this.rampValues);
        dest.writeString(this.bottomLabel);
        dest.writeByte(this.showMinMaxEnabled ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<GradientRamp> CREATOR = new Parcelable.Creator<GradientRamp>() {
        @Override
        public GradientRamp createFromParcel(Parcel source) {
            return new GradientRamp(source);
        }

        @Override
        public GradientRamp[] newArray(int size) {
            return new GradientRamp[size];
        }
    };
}
