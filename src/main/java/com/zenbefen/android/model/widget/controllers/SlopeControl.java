/*
 * Models a one-pin control holding two points, plus per-coordinate ranges (x1, y1, x2, y2) and two
 * axes that describe range, move step and grid step. Setting either point through setPoint1 or
 * setPoint2 rewrites the pin's value as four numbers joined by HardwareMessage.create. A received
 * value that splits into exactly four parts moves both points but is not re-sent. The getters hand
 * out the live PointF, Point and Axis objects, and copy, equals and the parcel form walk all of
 * them in one fixed order, with Point and Axis each parcelling their own fields.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import app.util.NumberParser;

/**
 * Two-point slope: each point moves within the ranges x1/y1 and x2/y2 on the two axes.
 */
public class SlopeControl extends ColorOnePinWidget implements WriteFrequencyWidget {

    /**
     * Defaults put point1 at (0, 0) and point2 at (1, 1). No code here replaces these objects;
     * copy and the Parcel constructor write into them, so references taken from the getters stay
     * valid.
     */
    private PointF point1 = new PointF();
    private PointF point2 = new PointF(1, 1);
    private Point x1 = new Point();
    private Point y1 = new Point();
    private Point x2 = new Point();
    private Point y2 = new Point();
    private Axis xAxis = new Axis();
    private Axis yAxis = new Axis();
    private boolean sendOnReleaseOn;
    private int frequency = 100;

    public SlopeControl() {
        super(WidgetType.SLOPE);
    }

    /**
     * Reads each part into the already-created objects, in the order writeToParcel writes them.
     */
    protected SlopeControl(Parcel in) {
        super(in);
        this.point1.readFromParcel(in);
        this.point2.readFromParcel(in);
        this.x1.readFromParcel(in);
        this.y1.readFromParcel(in);
        this.x2.readFromParcel(in);
        this.y2.readFromParcel(in);
        this.xAxis.readFromParcel(in);
        this.yAxis.readFromParcel(in);
        this.sendOnReleaseOn = in.readByte() != 0;
        this.frequency = in.readInt();
    }

    /**
     * This is the live object: changing it moves the point without updating the pin's value,
     * whereas setPoint1 does both.
     */
    public PointF getPoint1() {
        return point1;
    }

    public PointF getPoint2() {
        return point2;
    }

    /**
     * Returns the live range object, so edits apply to this widget directly; the same holds for
     * the other range and axis getters.
     */
    public Point getX1() {
        return x1;
    }

    public Point getY1() {
        return y1;
    }

    public Point getX2() {
        return x2;
    }

    public Point getY2() {
        return y2;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Axis getYAxis() {
        return yAxis;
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

    /** Range of one point coordinate. */
    public static class Point {

        /**
         * min starts at 0 and max at 1, the same span as the default point coordinates.
         */
        private String name;
        private float min;
        private float max = 1;

        public void copy(Point source) {
            this.name = source.name;
            this.min = source.min;
            this.max = source.max;
        }

        /**
         * Package-private and driven by SlopeControl's parcel code; it reads name, min and max in
         * the order writeToParcel writes them.
         */
        void readFromParcel(Parcel in) {
            this.name = in.readString();
            this.min = in.readFloat();
            this.max = in.readFloat();
        }

        void writeToParcel(Parcel dest) {
            dest.writeString(this.name);
            dest.writeFloat(this.min);
            dest.writeFloat(this.max);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        /**
         * min and max are compared with ==, and the name null-safely.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Point that = (Point) o;
            return min == that.min && max == that.max && java.util.Objects.equals(name, that.name);
        }

        /**
         * Only the name feeds the hash; equal points have equal names, so the hash contract holds.
         */
        @Override
        public int hashCode() {
            return java.util.Objects.hashCode(name);
        }
    }

    /** An axis: its range, the step a point moves by and the grid step. */
    public static class Axis {

        private String name;
        private float min;
        private float max = 1;
        /**
         * Steps of 0.1 over the default range of 0 to 1 give ten moves from one end to the other.
         */
        private float moveStep = 0.1f;
        private float gridStep = 0.1f;
        /**
         * There is no setter for this field here; it is set only by copy and the parcel.
         */
        private int maximumFractionDigits = 1;

        public void copy(Axis source) {
            this.name = source.name;
            this.min = source.min;
            this.max = source.max;
            this.moveStep = source.moveStep;
            this.gridStep = source.gridStep;
            this.maximumFractionDigits = source.maximumFractionDigits;
        }

        /**
         * Reads the six fields in the same order writeToParcel writes them.
         */
        void readFromParcel(Parcel in) {
            this.name = in.readString();
            this.min = in.readFloat();
            this.max = in.readFloat();
            this.moveStep = in.readFloat();
            this.gridStep = in.readFloat();
            this.maximumFractionDigits = in.readInt();
        }

        void writeToParcel(Parcel dest) {
            dest.writeString(this.name);
            dest.writeFloat(this.min);
            dest.writeFloat(this.max);
            dest.writeFloat(this.moveStep);
            dest.writeFloat(this.gridStep);
            dest.writeInt(this.maximumFractionDigits);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public float getMoveStep() {
            return moveStep;
        }

        public void setMoveStep(float moveStep) {
            this.moveStep = moveStep;
        }

        public float getGridStep() {
            return gridStep;
        }

        public void setGridStep(float gridStep) {
            this.gridStep = gridStep;
        }

        public int getMaximumFractionDigits() {
            return maximumFractionDigits;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Axis that = (Axis) o;
            return min == that.min && max == that.max && moveStep == that.moveStep
                    && gridStep == that.gridStep && maximumFractionDigits == that.maximumFractionDigits
                    && java.util.Objects.equals(name, that.name);
        }

        /**
         * The hash uses the name alone, which stays consistent with equals, since equal axes have
         * equal names.
         */
        @Override
        public int hashCode() {
            return java.util.Objects.hashCode(name);
        }
    }

    /**
     * Sets the point and then rewrites the pin's value from both points. For example, with point2
     * at its default (1, 1), setPoint1(0.5f, 0.25f) sends "0.5", "0.25", "1.0", "1.0" joined by
     * HardwareMessage.create.
     */
    public void setPoint1(float x, float y) {
        point1.set(x, y);
        setValue(format());
    }

    public void setPoint2(float x, float y) {
        point2.set(x, y);
        setValue(format());
    }

    /** A value received in the same form becomes the two points. */
    @Override
    protected void onValueReceived(int pin, String value) {
        super.onValueReceived(pin, value);
        // Only a message that splits into exactly four parts is applied; any other count, such as
        // three parts, leaves both points untouched.
        String[] parts = HardwareMessage.split(value);
        if (parts.length == 4) {
            // Each part is parsed on its own, with the current coordinate as parseFloat's second
            // argument; point1 takes parts 0 and 1 and point2 takes parts 2 and 3. The pin's value
            // is not rewritten here.
            point1.set(NumberParser.parseFloat(parts[0], point1.x), NumberParser.parseFloat(parts[1], point1.y));
            point2.set(NumberParser.parseFloat(parts[2], point2.x), NumberParser.parseFloat(parts[3], point2.y));
        }
    }

    /** The value sent: x1, y1, x2 and y2 separated by the hardware separator. */
    private String format() {
        // String.valueOf gives Java's float text, so 1f becomes "1.0" and 0.1f becomes "0.1".
        return com.zenbefen.android.model.protocol.HardwareMessage.create(String.valueOf(point1.x),
                String.valueOf(point1.y), String.valueOf(point2.x), String.valueOf(point2.y));
    }

    /**
     * Copies coordinates and ranges into this widget's own objects, so the two widgets never share
     * a PointF, Point or Axis afterwards; this happens only when source is a SlopeControl.
     */
    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof SlopeControl) {
            SlopeControl widget = (SlopeControl) source;
            this.point1.set(widget.point1);
            this.point2.set(widget.point2);
            this.x1.copy(widget.x1);
            this.y1.copy(widget.y1);
            this.x2.copy(widget.x2);
            this.y2.copy(widget.y2);
            this.xAxis.copy(widget.xAxis);
            this.yAxis.copy(widget.yAxis);
            this.sendOnReleaseOn = widget.sendOnReleaseOn;
            this.frequency = widget.frequency;
        }
    }

    /**
     * The cast is reached only after super.equals has accepted o. Points are compared through
     * PointF.equals and ranges through the nested classes' equals.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        SlopeControl that = (SlopeControl) o;
        return java.util.Objects.equals(point1, that.point1)
                && java.util.Objects.equals(point2, that.point2)
                && java.util.Objects.equals(x1, that.x1)
                && java.util.Objects.equals(y1, that.y1)
                && java.util.Objects.equals(x2, that.x2)
                && java.util.Objects.equals(y2, that.y2)
                && java.util.Objects.equals(xAxis, that.xAxis)
                && java.util.Objects.equals(yAxis, that.yAxis)
                && sendOnReleaseOn == that.sendOnReleaseOn
                && frequency == that.frequency;
    }

    /**
     * The hash uses base fields only, which stays consistent with equals because equal controls
     * have already passed super.equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // PointF writes its own x and y, and everything below must stay in the exact order the
        // Parcel constructor reads.
        this.point1.writeToParcel(dest, flags);
        this.point2.writeToParcel(dest, flags);
        this.x1.writeToParcel(dest);
        this.y1.writeToParcel(dest);
        this.x2.writeToParcel(dest);
        this.y2.writeToParcel(dest);
        this.xAxis.writeToParcel(dest);
        this.yAxis.writeToParcel(dest);
        dest.writeByte(this.sendOnReleaseOn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.frequency);
    }

    public static final Parcelable.Creator<SlopeControl> CREATOR = new Parcelable.Creator<SlopeControl>() {
        @Override
        public SlopeControl createFromParcel(Parcel source) {
            return new SlopeControl(source);
        }

        @Override
        public SlopeControl[] newArray(int size) {
            return new SlopeControl[size];
        }
    };
}
