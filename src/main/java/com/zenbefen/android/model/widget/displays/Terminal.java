/*
 * Models a terminal display on one pin: each value received for the pin is appended as a line to a
 * buffer capped at MAX_LINES, oldest dropped first, alongside four display flags. The flags are
 * settings and move through copy, equals and both parcel methods. The line buffer is runtime state
 * that onValueReceived and addLine grow, copyValue replaces wholesale and clear empties, so a
 * Terminal rebuilt from a Parcel keeps its flags but starts with no lines.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Terminal: keeps the last lines received and writes typed lines.
 */
public class Terminal extends ColorOnePinWidget {

    private boolean terminalInputOn;
    private boolean autoScrollOn = true;
    private boolean attachNewLine = true;
    private boolean textLightOn;
    /**
     * Oldest line first. Transient and left out of copy, equals and the parcel, so only copyValue
     * carries lines from one widget to another.
     */
    private transient ArrayList<String> lines = new ArrayList<>();

    public Terminal() {
        super(WidgetType.TERMINAL);
    }

    /**
     * Reads the four flags after the base state, in exactly the order writeToParcel writes them;
     * the two methods must change together.
     */
    protected Terminal(Parcel in) {
        super(in);
        this.terminalInputOn = in.readByte() != 0;
        this.autoScrollOn = in.readByte() != 0;
        this.attachNewLine = in.readByte() != 0;
        this.textLightOn = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Terminal) {
            Terminal widget = (Terminal) source;
            this.terminalInputOn = widget.terminalInputOn;
            this.autoScrollOn = widget.autoScrollOn;
            this.attachNewLine = widget.attachNewLine;
            this.textLightOn = widget.textLightOn;
        }
    }

    public boolean isTerminalInputOn() {
        return terminalInputOn;
    }

    public void setTerminalInputOn(boolean terminalInputOn) {
        this.terminalInputOn = terminalInputOn;
    }

    public boolean isAutoScrollOn() {
        return autoScrollOn;
    }

    public void setAutoScrollOn(boolean autoScrollOn) {
        this.autoScrollOn = autoScrollOn;
    }

    public boolean isAttachNewLine() {
        return attachNewLine;
    }

    public void setAttachNewLine(boolean attachNewLine) {
        this.attachNewLine = attachNewLine;
    }

    public boolean isTextLightOn() {
        return textLightOn;
    }

    public void setTextLightOn(boolean textLightOn) {
        this.textLightOn = textLightOn;
    }

    public static final int MAX_LINES = 25;

    /**
     * Returns the stored list itself, not a copy: callers see later additions and trimming, and
     * anything they add goes straight into the buffer.
     */
    public List<String> getLines() {
        return lines;
    }

    /**
     * Appends, then drops from the front until at most MAX_LINES remain; with 25 lines held, a
     * 26th removes index 0, the oldest. A loop rather than one remove also trims a buffer that
     * grew past the cap through getLines.
     */
    public void addLine(String line) {
        lines.add(line);
        while (lines.size() > MAX_LINES) {
            lines.remove(0);
        }
    }

    @Override
    protected void onValueReceived(int pin, String value) {
        // Null values are dropped rather than stored as lines.
        if (value != null) {
            addLine(value);
        }
    }

    @Override
    public void copyValue(Widget source) {
        super.copyValue(source);
        if (source instanceof Terminal) {
            // Cleared first so the buffer becomes an exact copy of the source's lines instead of
            // having them appended.
            lines.clear();
            lines.addAll(((Terminal) source).lines);
        }
    }

    @Override
    public void clear() {
        super.clear();
        lines.clear();
    }

    @Override
    public boolean equals(Object o) {
        // The cast relies on super.equals having returned false for anything that is not a
        // Terminal; the line buffer takes no part in equality.
        if (!super.equals(o)) return false;
        Terminal that = (Terminal) o;
        return terminalInputOn == that.terminalInputOn
                && autoScrollOn == that.autoScrollOn
                && attachNewLine == that.attachNewLine
                && textLightOn == that.textLightOn;
    }

    @Override
    public int hashCode() {
        // Hashes only the base state; equal terminals must pass super.equals first, so this agrees
        // with equals as long as the base pair does.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.terminalInputOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoScrollOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.attachNewLine ? (byte) 1 : (byte) 0);
        dest.writeByte(this.textLightOn ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Terminal> CREATOR = new Parcelable.Creator<Terminal>() {
        @Override
        public Terminal createFromParcel(Parcel source) {
            return new Terminal(source);
        }

        @Override
        public Terminal[] newArray(int size) {
            return new Terminal[size];
        }
    };
}
