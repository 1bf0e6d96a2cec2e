package app.widget.base;

import com.zenbefen.android.model.widget.Widget;

import app.weltera.TileMoveListener;

/**
 * Listener that is notified when user changes widget settings.
 */
public interface WidgetSettingsListener extends TileMoveListener {

    /**
     * Called with the widget once its removal is confirmed.
     */
    void onWidgetChanged(Widget widget);

    /**
     * Called on toolbar navigation.
     */
    void onWidgetClosed(Widget widget);
}
