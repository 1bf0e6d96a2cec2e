/*
 * Edit screen for a value display widget; it supplies its layout and accepts INT, DOUBLE, STRING
 * and ENUM streams.
 */
package app.ui.lcd;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.displays.ValueDisplay;

import app.res2.LayoutIds;
import app.widget.base.BaseWidgetEditFragment;

public final class ValueDisplaySettings extends BaseWidgetEditFragment<ValueDisplay> {

    public ValueDisplaySettings() {
        super(LayoutIds.edit_value_display, DataType.INT, DataType.DOUBLE, DataType.STRING, DataType.ENUM);
    }

}
