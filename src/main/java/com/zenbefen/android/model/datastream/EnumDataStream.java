/*
 * DataStream that also holds enum mappings plus fallback text and colour. The static finders, also
 * used by WidgetDataStream, search a mapping array by key or by text and return the first match or
 * null. set copies the extra fields only from another EnumDataStream.
 */
package com.zenbefen.android.model.datastream;

/**
 * A stream whose values are keys of a fixed list of mappings.
 */
public class EnumDataStream extends DataStream {

    private DataStreamEnumValue[] mappings;
    private String fallbackValue;
    private String fallbackColor;

    @Override
    public void set(BaseDataStream source) {
        super.set(source);
        if (source instanceof EnumDataStream) {
            EnumDataStream stream = (EnumDataStream) source;
            // The array reference is shared, not copied, so both streams see the same mapping
            // objects.
            this.mappings = stream.mappings;
            this.fallbackValue = stream.fallbackValue;
            this.fallbackColor = stream.fallbackColor;
        }
    }

    /**
     * A null array gives null, and with duplicate keys the first mapping wins.
     */
    static DataStreamEnumValue find(DataStreamEnumValue[] mappings, int key) {
        if (mappings != null) {
            for (DataStreamEnumValue mapping : mappings) {
                if (mapping.getKey() == key) return mapping;
            }
        }
        return null;
    }

    static DataStreamEnumValue find(DataStreamEnumValue[] mappings, String value) {
        // Tests value.equals(text), so a null value returns null and a mapping with null text
        // never matches.
        if (mappings != null && value != null) {
            for (DataStreamEnumValue mapping : mappings) {
                if (value.equals(mapping.getValue())) return mapping;
            }
        }
        return null;
    }

    public DataStreamEnumValue find(int key) {
        return find(mappings, key);
    }

    public DataStreamEnumValue find(String value) {
        return find(mappings, value);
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
