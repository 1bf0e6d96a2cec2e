/*
 * Abstract base for widgets that also receive widget events and must accept a listener for
 * settings tab selection.
 */
package app.widget.ui;

import app.dashboard.widgets.BaseWidget;
import app.dashboard.widgets.WidgetEventListener;
import cc.zenbefen.dashboard.TabSelectionListener;

public abstract class WidgetRenderer extends BaseWidget implements WidgetEventListener {

    public WidgetRenderer(int layoutResId) {
        super(layoutResId);
    }

    public abstract void bindSettings(TabSelectionListener settingsListener);

}
