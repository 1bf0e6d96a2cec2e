/*
 * Lists measurement units, each with an optional unit system and an optional display suffix.
 * getValueSuffix falls back to the constant's name when no suffix is set, and find maps such a
 * string back to a unit by scanning every constant, returning None when nothing matches.
 */
package com.zenbefen.android.model.enums;

public enum MeasurementUnit {
    None(""),
    KilometerPerHour(UnitSystem.METRIC, "km/h"),
    MillimeterPerHour(UnitSystem.METRIC, "mm/h"),
    InchesPerHour(UnitSystem.IMPERIAL, "in/h"),
    CubicMetresPerHour(UnitSystem.METRIC, "m3/h"),
    MilePerHour(UnitSystem.IMPERIAL, "mi/h"),
    /**
     * A second miles-per-hour constant, so find accepts both "mi/h" and "mph"; PoundPerSquareInch2
     * does the same for "psi".
     */
    MilePerHour2(UnitSystem.IMPERIAL,"mph"),
    GramPerSquareMeter(UnitSystem.METRIC,"g/m^2"),
    MilliLitterPerSquareMeter(UnitSystem.METRIC,"ml/m^2"),
    LitterPerSquareMeter(UnitSystem.METRIC,"l/m^2"),
    PoundPerSquareInch(UnitSystem.IMPERIAL,"lbf/in^2"),
    PoundPerSquareInch2(UnitSystem.IMPERIAL,"psi"),
    VolumeFlow(UnitSystem.METRIC,"l/min"),
    CubicCentimetersPerMinute(UnitSystem.METRIC,"ccm"),
    /**
     * A null unit system makes getUnitSystem return null, so callers must handle units that belong
     * to neither system.
     */
    SignalStrength(null, "dBm"),

    Millimeter(UnitSystem.METRIC, "mm"),
    Centimeter(UnitSystem.METRIC, "cm"),
    Meter(UnitSystem.METRIC, "m"),
    Kilometer(UnitSystem.METRIC, "km"),
    KiloBytes(null, "kb"),
    MegaBytes(null, "mb"),
    GigaBytes(null, "gb"),
    Feet("feet"),
    SquareFeet("sq.ft"),
    Inch(UnitSystem.IMPERIAL, "in"),
    /**
     * Without a suffix, Foot's value suffix is its name "Foot", while Feet is a separate constant
     * matched by "feet".
     */
    Foot(UnitSystem.IMPERIAL),
    Yard("yd"),
    Mile("mile"),
    Milligram(UnitSystem.METRIC, "mg"),
    Gram(UnitSystem.METRIC, "g"),
    Kilogram(UnitSystem.METRIC, "kg"),
    Ton(UnitSystem.METRIC, "ton"),
    Liter(UnitSystem.METRIC, "l"),
    Milliliter(UnitSystem.METRIC, "ml"),
    /**
     * The no-argument constructor leaves both fields null, so Ounce matches only the string
     * "Ounce".
     */
    Ounce,
    Pint,
    Gallon("gal"),
    Pound,
    Stone,
    Quarter,
    Hundredweight,
    Celsius(UnitSystem.METRIC, "\u2103"),
    Fahrenheit(UnitSystem.IMPERIAL, "\u2109"),
    Kelvin,
    Percentage(null, "%"),
    Degrees(null, "\u00B0"),
    RPM,
    Step,
    Year,
    Month,
    Week,
    Day,
    Hour("hrs"),
    Minute("min"),
    Second("sec"),
    Volt(null, "V"),
    Ampere(null, "A"),
    MilliAmpere(null, "mA"),
    MicroAmpere(null, "uA"),
    Ohm(null, "\u03A9"),
    Hertz(null, "Hz"),
    Watts(null, "W"),
    Farad(null, "F"),
    Siemen(null, "S"),
    Henry(null, "H"),
    MicrogramPerCubicMeter(UnitSystem.METRIC,"ug/m^3"),
    PartsPerMillion(null,"ppm"),
    PartsPerBillion(null,"ppb"),
    KiloWatts(null,"kW"),
    HectoPascal(null,"hPa"),
    Pascal(null,"Pa"),
    Lux(null,"lx");

    private final UnitSystem unitSystem;
    private final String suffix;

    MeasurementUnit() {
        this(null, null);
    }

    MeasurementUnit(String suffix) {
        this(null, suffix);
    }

    MeasurementUnit(UnitSystem unitSystem) {
        this.unitSystem = unitSystem;
        this.suffix = null;
    }

    MeasurementUnit(UnitSystem unitSystem, String suffix) {
        this.unitSystem = unitSystem;
        this.suffix = suffix;
    }

    /**
     * The match is exact and case-sensitive, in declared order, so the first of any duplicate
     * value suffixes wins. A null argument matches nothing and yields None; getValueSuffix itself
     * never returns null.
     */
    public static MeasurementUnit find(String valueSuffix) {
        for (MeasurementUnit unit : values()) {
            if (unit.getValueSuffix().equals(valueSuffix)) {
                return unit;
            }
        }
        return None;
    }

    /**
     * May be null, unlike getValueSuffix.
     */
    public String getSuffix() {
        return suffix;
    }

    public UnitSystem getUnitSystem() {
        return unitSystem;
    }

    public String getValueSuffix() {
        if (suffix == null) {
            return name();
        }

        return suffix;
    }
}
