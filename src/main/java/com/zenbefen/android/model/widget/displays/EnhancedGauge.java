/*
 * Holds a gauge's look (font size, value format, colour zones, units and their colour, trend
 * colour, arc shape) plus trend settings and two live trend values. The settings move through copy
 * and are compared in equals. The live trendFluctuation and lastTrendFluctuationTs move only
 * through copyValue and are left out of equals. The parcel constructor reads every field in
 * writeToParcel's order. Enums go as ordinals with -1 for null, the zone array as an int array,
 * and each single colour behind a presence byte.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Gauge with colour zones and a trend: the change of the value over trendPeriod.
 */
public class EnhancedGauge extends RangedOnePinWidget implements FontSizeWidget {

    private FontSize fontSize = FontSize.AUTO;
    private String valueFormatting;
    /**
     * Starts as an empty array. setColors or a parcel carrying a null array can make it null,
     * which is why writeToParcel checks for null before calling getIntColors.
     */
    private Color[] colors = new Color[0];
    private String suffix;
    // -1 draws the units and the trend in the value colour (EnhancedGaugeRenderer).
    private Color suffixColor = new Color(-1);
    private Color trendColor = new Color(-1);
    private boolean fullCircle;
    private boolean indicatorOnCircle = true;
    private boolean showTrendIndicator;
    private boolean showTrendFluctuation;
    private GraphPeriod trendPeriod = GraphPeriod.ONE_HOUR;
    /**
     * trendFluctuationMin is a setting that is copied and compared. trendFluctuation and
     * lastTrendFluctuationTs below are live values, passed on by copyValue and by the parcel.
     */
    private float trendFluctuationMin;
    private float trendFluctuation;
    private long lastTrendFluctuationTs;

    public EnhancedGauge() {
        super(WidgetType.ENHANCED_GAUGE);
    }

    protected EnhancedGauge(Parcel in) {
        super(in);
        int tmpFontSize = in.readInt();
        // -1 gives null, and any other value indexes FontSize.values(), so the constants must keep
        // the order they had when written.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.valueFormatting = in.readString();
        // readColors and readColor mirror writeIntArray and writeColor in writeToParcel. A null
        // array that was written reads back as null.
        this.colors = readColors(in);
        this.suffix = in.readString();
        this.suffixColor = readColor(in);
        this.trendColor = readColor(in);
        this.fullCircle = in.readByte() != 0;
        this.indicatorOnCircle = in.readByte() != 0;
        this.showTrendIndicator = in.readByte() != 0;
        this.showTrendFluctuation = in.readByte() != 0;
        int tmpTrendPeriod = in.readInt();
        this.trendPeriod = tmpTrendPeriod == -1 ? null : GraphPeriod.values()[tmpTrendPeriod];
        this.trendFluctuationMin = in.readFloat();
        this.trendFluctuation = in.readFloat();
        this.lastTrendFluctuationTs = in.readLong();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof EnhancedGauge) {
            EnhancedGauge widget = (EnhancedGauge) source;
            this.fontSize = widget.fontSize;
            this.valueFormatting = widget.valueFormatting;
            // The array is cloned, so replacing a zone here leaves the source alone. The Color
            // objects inside it, and the suffix and trend colours, are still shared with the
            // source.
            this.colors = widget.colors == null ? null : widget.colors.clone();
            this.suffix = widget.suffix;
            this.suffixColor = widget.suffixColor;
            this.trendColor = widget.trendColor;
            this.fullCircle = widget.fullCircle;
            this.indicatorOnCircle = widget.indicatorOnCircle;
            this.showTrendIndicator = widget.showTrendIndicator;
            this.showTrendFluctuation = widget.showTrendFluctuation;
            this.trendPeriod = widget.trendPeriod;
            this.trendFluctuationMin = widget.trendFluctuationMin;
        }
    }

    @Override
    public void copyValue(Widget source) {
        // Only the live trend values move here. copy leaves them alone, so copying settings keeps
        // this gauge's own current trend.
        super.copyValue(source);
        if (source instanceof EnhancedGauge) {
            this.trendFluctuation = ((EnhancedGauge) source).trendFluctuation;
            this.lastTrendFluctuationTs = ((EnhancedGauge) source).lastTrendFluctuationTs;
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

    public Color[] getColors() {
        return colors;
    }

    public void setColors(Color[] colors) {
        this.colors = colors;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public Color getSuffixColor() {
        return suffixColor;
    }

    public Color getTrendColor() {
        return trendColor;
    }

    public boolean isFullCircle() {
        return fullCircle;
    }

    public void setFullCircle(boolean fullCircle) {
        this.fullCircle = fullCircle;
    }

    public boolean isIndicatorOnCircle() {
        return indicatorOnCircle;
    }

    public void setIndicatorOnCircle(boolean indicatorOnCircle) {
        this.indicatorOnCircle = indicatorOnCircle;
    }

    public boolean isShowTrendIndicator() {
        return showTrendIndicator;
    }

    public void setShowTrendIndicator(boolean showTrendIndicator) {
        this.showTrendIndicator = showTrendIndicator;
    }

    public boolean isShowTrendFluctuation() {
        return showTrendFluctuation;
    }

    public void setShowTrendFluctuation(boolean showTrendFluctuation) {
        this.showTrendFluctuation = showTrendFluctuation;
    }

    public GraphPeriod getTrendPeriod() {
        return trendPeriod;
    }

    public void setTrendPeriod(GraphPeriod trendPeriod) {
        this.trendPeriod = trendPeriod;
    }

    public float getTrendFluctuationMin() {
        return trendFluctuationMin;
    }

    public void setTrendFluctuationMin(float trendFluctuationMin) {
        this.trendFluctuationMin = trendFluctuationMin;
    }

    public float getTrendFluctuation() {
        return trendFluctuation;
    }

    public void setTrendFluctuation(float trendFluctuation) {
        this.trendFluctuation = trendFluctuation;
    }

    public long getLastTrendFluctuationTs() {
        return lastTrendFluctuationTs;
    }

    /**
     * Converts each zone to its int and keeps the order, so three zones give a three-element
     * array. A null array or a null entry throws NullPointerException.
     */
    public int[] getIntColors() {
        int[] result = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            result[i] = colors[i].getInt();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        EnhancedGauge that = (EnhancedGauge) o;
        // Compares settings only. The live trend values are left out, so a gauge whose trend has
        // since changed still equals its earlier copy. Zones are compared element by element with
        // Arrays.equals.
        return fontSize == that.fontSize
                && java.util.Objects.equals(valueFormatting, that.valueFormatting)
                && java.util.Arrays.equals(colors, that.colors)
                && java.util.Objects.equals(suffixColor, that.suffixColor)
                && java.util.Objects.equals(trendColor, that.trendColor)
                && fullCircle == that.fullCircle
                && indicatorOnCircle == that.indicatorOnCircle
                && showTrendIndicator == that.showTrendIndicator
                && showTrendFluctuation == that.showTrendFluctuation
                && trendPeriod == that.trendPeriod
                && trendFluctuationMin == that.trendFluctuationMin;
    }

    @Override
    public int hashCode() {
        // The hash comes from the superclass only; equal gauges have already passed super.equals.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeString(this.valueFormatting);
        // A null array is written as null, and createIntArray in readColors turns it back into
        // null.
        dest.writeIntArray(this.colors == null ? null : getIntColors());
        dest.writeString(this.suffix);
        writeColor(dest, this.suffixColor);
        writeColor(dest, this.trendColor);
        dest.writeByte(this.fullCircle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.indicatorOnCircle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTrendIndicator ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTrendFluctuation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.trendPeriod == null ? -1 : this.trendPeriod.ordinal());
        dest.writeFloat(this.trendFluctuationMin);
        // The live trend values travel too, so a parcel round trip keeps them even though equals
        // ignores them.
        dest.writeFloat(this.trendFluctuation);
        dest.writeLong(this.lastTrendFluctuationTs);
    }

    private static void writeColor(Parcel dest, Color color) {
        // A presence byte (0 for null, 1 otherwise) comes before the int. This keeps a null colour
        // distinct from every colour value, including -1.
        dest.writeByte(color == null ? (byte) 0 : (byte) 1);
        if (color != null) {
            dest.writeInt(color.getInt());
        }
    }

    private static Color readColor(Parcel in) {
        // The int is read only when the presence byte is nonzero, matching writeColor. Reading it
        // in any other case would misalign every later field.
        return in.readByte() == 0 ? null : new Color(in.readInt());
    }

    private static Color[] readColors(Parcel in) {
        // createIntArray reads the length and the elements that writeIntArray wrote, and returns
        // null for a null array.
        int[] ints = in.createIntArray();
        if (ints == null) {
            return null;
        }
        Color[] result = new Color[ints.length];
        // Each int becomes a new Color, so the result shares no objects with any other gauge.
        for (int i = 0; i < ints.length; i++) {
            result[i] = new Color(ints[i]);
        }
        return result;
    }

    public static final Parcelable.Creator<EnhancedGauge> CREATOR = new Parcelable.Creator<EnhancedGauge>() {
        @Override
        public EnhancedGauge createFromParcel(Parcel source) {
            return new EnhancedGauge(source);
        }

        @Override
        public EnhancedGauge[] newArray(int size) {
            return new EnhancedGauge[size];
        }
    };
}
