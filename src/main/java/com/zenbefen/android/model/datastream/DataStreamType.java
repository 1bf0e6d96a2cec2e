/*
 * Kinds of data stream, each with a display label, a hardware-pin flag and the DataStream class to
 * build. ENUM_DS alone maps to EnumDataStream and has the flag off. find matches exact constant
 * names, case-sensitively.
 */
package com.zenbefen.android.model.datastream;

/**
 * Kind of data stream; the JSON "type" selects the data stream class.
 */
public enum DataStreamType {
    DIGITAL_DS("Digital", true, DataStream.class),
    ANALOG_DS("Analog", true, DataStream.class),
    VIRTUAL_DS("Virtual", true, DataStream.class),
    ENUM_DS("Enum", false, EnumDataStream.class);

    private final String label;
    private final boolean hardwarePinType;
    private final Class<? extends DataStream> dataStreamClass;

    DataStreamType(String label, boolean hardwarePinType, Class<? extends DataStream> dataStreamClass) {
        this.label = label;
        this.hardwarePinType = hardwarePinType;
        this.dataStreamClass = dataStreamClass;
    }

    /** Unknown or null names give VIRTUAL_DS. */
    public static DataStreamType find(String name) {
        // Matches constant names, not labels, so "Virtual" finds nothing here.
        for (DataStreamType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        // Callers never get null; e.g. "enum_ds" in lower case also yields VIRTUAL_DS, not
        // ENUM_DS.
        return VIRTUAL_DS;
    }

    public String getLabel() {
        return label;
    }

    public boolean isHardwarePinType() {
        return hardwarePinType;
    }

    public Class<? extends DataStream> getDataStreamClass() {
        return dataStreamClass;
    }
}
