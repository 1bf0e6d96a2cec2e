/*
 * Edit screen for a plain gauge widget that adds nothing to the base fragment beyond its layout
 * and the INT and DOUBLE data types.
 */
package app.ui.lcd;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.displays.Gauge;

import app.res2.LayoutIds;
import app.widget.base.BaseWidgetEditFragment;

public final class GaugeSettings extends BaseWidgetEditFragment<Gauge> {

    public GaugeSettings() {
        super(LayoutIds.edit_gauge, DataType.INT, DataType.DOUBLE);
    }

}
