/*
 * Models a 16 by 2 character display widget kept as a flat 32-character buffer. In split mode it
 * behaves as a plain multi-pin widget. In advanced mode, values arriving on pin 0 are parsed as
 * commands that either clear the buffer or print text at a column and row. copy() transfers the
 * settings only, copyValue() transfers the character buffer, and equals() compares the settings
 * but not the buffer. The Parcel constructor must read fields in the exact order that
 * writeToParcel() writes them.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.SplitMergeWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

import app.util.NumberParser;

/**
 * LCD widget model.
 */
public class LCD extends ColorMultiPinWidget implements SplitMergeWidget {

    public static final String CLEAR = "clr";
    public static final String PRINT = "p";

    public static final int WIDTH = 16;
    public static final int HEIGHT = 2;
    /**
     * Row r, column c maps to buffer index c + 16 * r, so the buffer holds 32 characters.
     */
    public static final int SIZE = WIDTH * HEIGHT;

    public static final String FORMAT_VALUE_0 = "/value1/";
    public static final String FORMAT_VALUE_1 = "/value2/";

    /**
     * Split and advanced are the same flag inverted; isSplit() and setSplit() read and write it.
     */
    private boolean advancedMode = false;

    private String textFormatLine1;
    private String textFormatLine2;

    private boolean textLight;

    private char[] symbols = new char[SIZE];

    public LCD() {
        super(WidgetType.LCD, 2);
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof LCD) {
            LCD sourceWidget = (LCD) source;
            this.advancedMode = sourceWidget.advancedMode;
            this.textFormatLine1 = sourceWidget.textFormatLine1;
            this.textFormatLine2 = sourceWidget.textFormatLine2;
            this.textLight = sourceWidget.textLight;
        }
    }

    @Override
    public void copyValue(Widget source) {
        super.copyValue(source);
        if (source instanceof LCD) {
            LCD sourceWidget = (LCD) source;
            // The displayed characters are treated as the widget's value, so they are cloned here
            // and not in copy().
            this.symbols = ArrayUtils.clone(sourceWidget.symbols);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.equals(obj)) {
            return false;
        }

        LCD lcd = (LCD) obj;
        // The symbols buffer is left out, so two displays with different text but the same
        // settings are equal.
        return advancedMode == lcd.advancedMode &&
                textLight == lcd.textLight &&
                Objects.equals(textFormatLine1, lcd.textFormatLine1) &&
                Objects.equals(textFormatLine2, lcd.textFormatLine2);
    }

    public String getText() {
        return new String(symbols);
    }

    public String getTextFormatLine1() {
        return textFormatLine1;
    }

    public String getTextFormatLine2() {
        return textFormatLine2;
    }

    @Override
    public void initTheme(AppTheme theme) {
        super.initTheme(theme);
        // On a light theme the text is light whenever the widget color differs from the theme's
        // light color; on a dark theme it is light only when the color matches the theme's dark
        // color.
        if (theme.isLight()) {
            setTextLight(getColor() != theme.getLightColor());
        } else {
            setTextLight(getColor() == theme.getDarkColor());
        }
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    @Override
    public boolean isChanged() {
        // Any non-default setting counts, whether advanced mode or a non-empty format line.
        return isAdvancedMode() ||
                (!TextUtils.isEmpty(getTextFormatLine1()) || !TextUtils.isEmpty(getTextFormatLine2())) ||
                super.isChanged();
    }

    @Override
    public boolean isSplit() {
        return !advancedMode;
    }

    public boolean isTextLight() {
        return textLight;
    }

    @Override
    protected void onValueReceived(int pin, String value) {
        super.onValueReceived(pin, value);

        // Only pin 0 carries display commands, and only in advanced mode; values on other pins, or
        // in split mode, stop at the base class.
        if (advancedMode && pin == 0) {
            updateOnAdvancedModeValue(value);
        }
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    @Override
    public void setSplit(boolean split) {
        advancedMode = !split;
    }

    public void setTextFormatLine1(String textFormatLine1) {
        this.textFormatLine1 = textFormatLine1;
    }

    public void setTextFormatLine2(String textFormatLine2) {
        this.textFormatLine2 = textFormatLine2;
    }

    public void setTextLight(boolean textLight) {
        this.textLight = textLight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.advancedMode ? (byte) 1 : (byte) 0);
        dest.writeString(this.textFormatLine1);
        dest.writeString(this.textFormatLine2);
        dest.writeByte(this.textLight ? (byte) 1 : (byte) 0);
        dest.writeCharArray(this.symbols);
    }

    protected LCD(Parcel in) {
        super(in);
        this.advancedMode = in.readByte() != 0;
        this.textFormatLine1 = in.readString();
        this.textFormatLine2 = in.readString();
        this.textLight = in.readByte() != 0;
        this.symbols = in.createCharArray();
    }

    public static final Parcelable.Creator<LCD> CREATOR = new Parcelable.Creator<LCD>() {
        public LCD createFromParcel(Parcel source) {
            return new LCD(source);
        }

        public LCD[] newArray(int size) {
            return new LCD[size];
        }
    };

    ///////////////////////////////////////
    ///// Value parser area
    ///////////////////////////////////////

    private void clearSymbols() {
        for (int i = 0; i < SIZE; i++) {
            symbols[i] = ' ';
        }
    }

    private void putText(int col, int row, String text) {
        // The buffer is linear, so text that runs past column 15 continues on the next row: col
        // 14, row 0 with "abcd" puts "ab" at indexes 14 and 15 and "cd" at 16 and 17, the start of
        // row 1.
        int pos = col + (WIDTH * row);
        // Positions past the end are ignored; pos equal to SIZE passes the check but writes zero
        // characters.
        if (pos >= -text.length() && pos <= SIZE) {
            String visibleText = text;
            // A negative start drops the hidden prefix: pos -2 with "abcd" writes "cd" at indexes
            // 0 and 1.
            if (pos < 0) {
                visibleText = text.substring(Math.abs(pos));
                pos = 0;
            }
            // The write is clipped at the buffer end, so overflowing text is truncated and never
            // wraps back to index 0.
            visibleText.getChars(0, Math.min(visibleText.length(), SIZE - pos), symbols, pos);
        }
    }

    private void updateOnAdvancedModeValue(String value) {
        // A null value is handled like the clear command, and both fill the buffer with spaces.
        if (value == null || CLEAR.equals(value)) {
            clearSymbols();
        } else {
            String[] valuesAsString = HardwareMessage.split(value);
            // Anything shorter than command, column, row and text is ignored without changing the
            // buffer.
            if (valuesAsString.length < 4) {
                return;
            }
            if (PRINT.equals(valuesAsString[0])) {
                // Column and row must be digit strings, which rules out negative numbers; parts
                // after the fourth are ignored.
                if (TextUtils.isDigitsOnly(valuesAsString[1]) && TextUtils.isDigitsOnly(valuesAsString[2])) {
                    int column = NumberParser.parseInt(valuesAsString[1], 0);
                    int row = NumberParser.parseInt(valuesAsString[2], 0);
                    String text = valuesAsString[3];
                    putText(column, row, text);
                }
            }
        }
    }

}
