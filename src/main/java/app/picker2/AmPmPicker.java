/*
 * Text adapter with exactly two items, true then false, which a static formatter labels "AM" and
 * "PM".
 */
package app.picker2;

import app.ui.adapter2.ThemedTextAdapter;

public final class AmPmPicker extends ThemedTextAdapter<Boolean> {

    public AmPmPicker() {
        super((value) -> toAmPmLabel(value));
        add(true);
        add(false);
    }

    private static String toAmPmLabel(Boolean value) {
        return value ? "AM" : "PM";
    }
}
