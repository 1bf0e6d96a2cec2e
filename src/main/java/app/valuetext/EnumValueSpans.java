/*
 * Turns raw data stream values into display text for enum-like streams: EnumDataStream, and
 * WidgetDataStream when it has mappings. Each stream type has a matching set of methods. These
 * look up a mapping by numeric key or by value text and render its icon or value as text colored
 * with the mapping's color. They also build arrays of icons or values in mapping order, whose
 * positions agree with the indexes the indexOf methods return. The widget variants return null or
 * -1 when the stream has no mappings, while the enum variants read the mappings without a check.
 */
package app.valuetext;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zenbefen.android.model.datastream.DataStreamEnumValue;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;

import org.apache.commons.lang3.ArrayUtils;

public final class EnumValueSpans {

    /**
     * Returns 0 for an empty or unrecognised color string, because Color.parseColor throws
     * IllegalArgumentException for those; callers treat 0 as no color, so a color that parses to 0
     * (fully transparent black) also gets no span.
     */
    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) return 0;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException ignored) {
            return 0;
        }
    }

    public static CharSequence getEnumSpan(EnumDataStream dataStream, String value) {
        int enumId;
        // The value must be a numeric mapping key; non-numeric text, including null since
        // Integer.parseInt throws NumberFormatException for it, yields null rather than a lookup
        // by name.
        try {
            enumId = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }

        DataStreamEnumValue enumValue = dataStream.find(enumId);
        if (enumValue == null) return null;

        // The result shows the mapping's icon text, colored over its whole length when a color
        // parses; otherwise the plain icon text is returned.
        SpannableStringBuilder spanned = new SpannableStringBuilder(enumValue.getIcon());
        int colorInt = parseColor(enumValue.getColor());
        if (colorInt != 0) {
            spanned.setSpan(new ForegroundColorSpan(colorInt), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    public static CharSequence getWidgetEnumSpan(WidgetDataStream dataStream, String value) {
        int enumId;
        try {
            enumId = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }

        DataStreamEnumValue enumValue = dataStream.find(enumId);
        if (enumValue == null) return null;

        SpannableStringBuilder spanned = new SpannableStringBuilder(enumValue.getIcon());
        int colorInt = parseColor(enumValue.getColor());
        if (colorInt != 0) {
            spanned.setSpan(new ForegroundColorSpan(colorInt), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    public static String[] getIconArray(EnumDataStream dataStream) {
        DataStreamEnumValue[] mappings = dataStream.getMappings();
        // icons[i] is the icon of mappings[i], so an index from indexOfEnumValue picks the
        // matching entry; getMappings is used directly, so this stream must have mappings.
        String[] icons = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue mapping : mappings) {
            icons[index++] = mapping.getIcon();
        }
        return icons;
    }

    public static String[] getWidgetIconArray(WidgetDataStream dataStream) {
        DataStreamEnumValue[] mappings = dataStream.getMappings();
        // A widget stream without mappings has no enum values, so null is returned rather than an
        // empty array.
        if (mappings == null) return null;
        String[] icons = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue mapping : mappings) {
            icons[index++] = mapping.getIcon();
        }
        return icons;
    }

    public static String[] getValueArray(EnumDataStream dataStream) {
        DataStreamEnumValue[] mappings = dataStream.getMappings();
        // Holds the mappings' value texts rather than their icons, in the same order as
        // getIconArray.
        String[] icons = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue mapping : mappings) {
            icons[index++] = mapping.getValue();
        }
        return icons;
    }

    public static String[] getWidgetValueArray(WidgetDataStream dataStream) {
        DataStreamEnumValue[] mappings = dataStream.getMappings();
        if (mappings == null) return null;
        String[] icons = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue mapping : mappings) {
            icons[index++] = mapping.getValue();
        }
        return icons;
    }

    public static int indexOfEnumValue(EnumDataStream dataStream, String value) {
        DataStreamEnumValue enumValue;
        try {
            // Numeric text is looked up as a key and anything else as value text; a number with no
            // matching key gives -1 without a second lookup by text. For example, "2" calls
            // find(2) and "On" calls find("On").
            int enumId = Integer.parseInt(value);
            enumValue = dataStream.find(enumId);
        } catch (NumberFormatException e) {
            enumValue = dataStream.find(value);
        }

        if (enumValue == null) return -1;

        // ArrayUtils.indexOf compares with equals and returns -1 when the mapping is absent, the
        // same result as a failed lookup.
        return ArrayUtils.indexOf(dataStream.getMappings(), enumValue);
    }

    public static int indexOfWidgetValue(WidgetDataStream dataStream, String value) {
        if (dataStream.getMappings() == null) return -1;

        DataStreamEnumValue enumValue;
        try {
            int enumId = Integer.parseInt(value);
            enumValue = dataStream.find(enumId);
        } catch (NumberFormatException e) {
            enumValue = dataStream.find(value);
        }

        if (enumValue == null) return -1;

        return ArrayUtils.indexOf(dataStream.getMappings(), enumValue);
    }

    public static CharSequence getEnumDisplay(EnumDataStream dataStream, String value) {
        DataStreamEnumValue enumValue = null;
        // Unlike indexOfEnumValue, a failed key lookup falls back to matching the text, so "2"
        // finds key 2 or, failing that, a value named "2"; null goes straight to the text lookup
        // because parseInt throws for it.
        try {
            enumValue = dataStream.find(Integer.parseInt(value));
        } catch (NumberFormatException ignore) {
        }
        if (enumValue == null) {
            enumValue = dataStream.find(value);
        }

        if (enumValue == null) {
            //fallbackValue
            String fallbackValue = dataStream.getFallbackValue();
            // With no match and an empty fallback the result is null; otherwise the fallback text
            // is shown, colored with the stream's fallback color when it parses.
            if (TextUtils.isEmpty(fallbackValue)) return null;
            SpannableStringBuilder spanned = new SpannableStringBuilder(fallbackValue);
            int colorInt = parseColor(dataStream.getFallbackColor());
            if (colorInt != 0) {
                spanned.setSpan(new ForegroundColorSpan(colorInt), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spanned;
        }

        SpannableStringBuilder spanned = new SpannableStringBuilder(enumValue.getValue());
        int colorInt = parseColor(enumValue.getColor());
        if (colorInt != 0) {
            spanned.setSpan(new ForegroundColorSpan(colorInt), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    /**
     * Widget counterpart of getEnumDisplay with the same key-then-text lookup and fallback;
     * ValueTextFormatter calls it only for a stream that has mappings.
     */
    public static CharSequence getWidgetDisplay(WidgetDataStream dataStream, String value) {
        DataStreamEnumValue enumValue = null;
        try {
            enumValue = dataStream.find(Integer.parseInt(value));
        } catch (NumberFormatException ignore) {
        }
        if (enumValue == null) {
            enumValue = dataStream.find(value);
        }

        if (enumValue == null) {
            //fallbackValue
            String fallbackValue = dataStream.getFallbackValue();
            if (TextUtils.isEmpty(fallbackValue)) return null;
            SpannableStringBuilder spanned = new SpannableStringBuilder(fallbackValue);
            int colorInt = parseColor(dataStream.getFallbackColor());
            if (colorInt != 0) {
                spanned.setSpan(new ForegroundColorSpan(colorInt), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spanned;
        }

        SpannableStringBuilder spanned = new SpannableStringBuilder(enumValue.getValue());
        int colorInt = parseColor(enumValue.getColor());
        if (colorInt != 0) {
            spanned.setSpan(new ForegroundColorSpan(colorInt), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

}
