/*
 * Text adapter of integers whose items and labels both depend on mode. fillValues fills the items,
 * and ValueFormatter, given the same mode, turns each item into a two-digit label, or into one of
 * two resource labels for -2 and -3. The constructor runs both with the same mode, so the list and
 * its labels stay consistent.
 */
package app.picker2;

import android.content.Context;

import cc.zenbefen.widget.AddClickListener;
import app.ui.adapter2.ThemedTextAdapter;

public final class TimeFieldPicker extends ThemedTextAdapter<Integer> {

    public TimeFieldPicker(Context context, int mode) {
        // The labels are passed minus-three first, matching the parameter order of ValueFormatter.
        super(new ValueFormatter(mode, context.getString(AddClickListener.timeMinusThree),
                context.getString(AddClickListener.timeMinusTwo)));
        fillValues(mode);
    }

    @SuppressWarnings("WeakerAccess")
    protected void fillValues(int mode) {
        // Mode 5 lists -3, -2, then 12, then 1 to 11; mode 4 lists -3, -2, then 0 to 23.
        if (mode == 5) {
            add(-3);
            add(-2);
            add(12);
            for (int i = 1; i < 12; i++) {
                add(i);
            }
        } else if (mode == 4) {
            add(-3);
            add(-2);
            for (int i = 0; i < 24; i++) {
                add(i);
            }
        } else {
            // For other modes, 0 and 1 give 0 to 59 and 2 gives 0 to 23. Any other value, 3
            // included, gives 12 items, with mode 3 replacing 0 by 12 so that it lists 12, then 1
            // to 11.
            final int valuesCount;
            if (mode == 0 || mode == 1) { // 60 values
                valuesCount = 60;
            } else if (mode == 2) { // 24 values
                valuesCount = 24;
            } else { // 12 values
                valuesCount = 12;
            }

            for (int i = 0; i < valuesCount; i++) {
                if (mode == 3 && i == 0) {
                    add(12);
                } else {
                    add(i);
                }
            }
        }
    }

    private static final class ValueFormatter implements TextFormatter<Integer> {

        private final int mode;
        private final String minusTwoLabel;
        private final String minusThreeLabel;

        public ValueFormatter(int mode,
                              String minusThreeLabel,
                              String minusTwoLabel) {
            this.mode = mode;
            this.minusTwoLabel = minusTwoLabel;
            this.minusThreeLabel = minusThreeLabel;
        }

        @Override
        public String format(Integer item) {
            StringBuilder builder = new StringBuilder();
            // Non-negative items are zero-padded to two digits, so 7 becomes "07". In modes 4 and
            // 5, a negative item other than -2 or -3 yields an empty string.
            if (mode == 4) {
                if (item < 0) {
                    if (item == -2) {
                        builder.append(minusTwoLabel);
                    } else if (item == -3) {
                        builder.append(minusThreeLabel);
                    }
                } else {
                    if (item < 10) {
                        builder.append('0');
                    }
                    builder.append(item);
                }
            } else if (mode == 5) {
                if (item < 0) {
                    if (item == -2) {
                        builder.append(minusTwoLabel);
                    } else if (item == -3) {
                        builder.append(minusThreeLabel);
                    }
                } else {
                    // Mode 5, like mode 3, displays 0 as 12 before padding.
                    if (item == 0) {
                        item = 12;
                    }

                    if (item < 10) {
                        builder.append('0');
                    }
                    builder.append(item);
                }
            } else if (mode == 3) { // 0 is shown as 12
                if (item == 0) {
                    item = 12;
                }
                if (item < 10) {
                    builder.append('0');
                }
                builder.append(item);
            } else {
                if (item < 10) {
                    builder.append('0');
                }
                builder.append(item);
            }
            return builder.toString();
        }
    }
}
