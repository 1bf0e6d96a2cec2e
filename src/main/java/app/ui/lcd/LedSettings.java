/*
 * Edit screen for an LED widget; it only supplies its layout and the INT and DOUBLE data types to
 * the base fragment.
 */
package app.ui.lcd;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.displays.Led;

import app.res2.LayoutIds;
import app.widget.base.BaseWidgetEditFragment;

public final class LedSettings extends BaseWidgetEditFragment<Led> {
    public LedSettings() {
        super(LayoutIds.edit_led, DataType.INT, DataType.DOUBLE);
    }
}
