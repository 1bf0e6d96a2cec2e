/*
 * Dashboard copy of a stream that also stores enum mappings and fallbacks, so enum text can be
 * looked up without the EnumDataStream. set takes those from an EnumDataStream or from another
 * WidgetDataStream; from any other source they keep their previous values. The static finders
 * return the first match by id, or by pin and pin type, or null.
 */
package com.zenbefen.android.model.datastream;

import com.zenbefen.android.model.enums.PinType;

/**
 * A dashboard's copy of a data stream, holding the live value; enum streams keep their mappings.
 */
public class WidgetDataStream extends ValueDataStream {

    public static final WidgetDataStream[] EMPTY = new WidgetDataStream[0];

    private DataStreamEnumValue[] mappings;
    private String fallbackValue;
    private String fallbackColor;

    public WidgetDataStream() {
    }

    public WidgetDataStream(ValueDataStream source) {
        set(source);
    }

    public WidgetDataStream(int pin, PinType pinType) {
        // Id -1, null label and null value type, so the stream is known only by its pin.
        // BaseDataStream.isEmpty still reports it non-empty while the pin index is non-negative
        // and the pin type is set.
        super(-1, null, pin, pinType, null);
    }

    @Override
    public void set(BaseDataStream source) {
        super.set(source);
        if (source instanceof EnumDataStream) {
            EnumDataStream stream = (EnumDataStream) source;
            // The mappings array is shared with the EnumDataStream, not copied.
            this.mappings = stream.getMappings();
            this.fallbackValue = stream.getFallbackValue();
            this.fallbackColor = stream.getFallbackColor();
        } else if (source instanceof WidgetDataStream) {
            WidgetDataStream stream = (WidgetDataStream) source;
            this.mappings = stream.mappings;
            this.fallbackValue = stream.fallbackValue;
            this.fallbackColor = stream.fallbackColor;
        }
    }

    public static WidgetDataStream find(WidgetDataStream[] streams, int id) {
        if (streams != null) {
            for (WidgetDataStream stream : streams) {
                // Returns the first match; a null array gives null.
                if (stream.getId() == id) return stream;
            }
        }
        return null;
    }

    public static WidgetDataStream find(WidgetDataStream[] streams, int pin, PinType pinType) {
        if (streams != null) {
            for (WidgetDataStream stream : streams) {
                // Pin type is compared by identity; a null pinType matches streams without one.
                if (stream.getPinIndex() == pin && stream.getPinType() == pinType) return stream;
            }
        }
        return null;
    }

    public DataStreamEnumValue find(int key) {
        // Uses EnumDataStream's package-level finder. It returns null when no mappings were copied
        // in, e.g. from a non-enum source.
        return EnumDataStream.find(mappings, key);
    }

    public DataStreamEnumValue find(String value) {
        return EnumDataStream.find(mappings, value);
    }

    public DataStreamEnumValue[] getMappings() {
        return mappings;
    }

    public String getFallbackValue() {
        return fallbackValue;
    }

    public String getFallbackColor() {
        return fallbackColor;
    }
}
