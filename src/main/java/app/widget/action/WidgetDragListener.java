package app.widget.action;

import android.view.View;

import com.zenbefen.android.model.widget.Widget;

/**
 * Follows the widgets of a dashboard: taps it takes over, selection, and layout changes.
 */
public interface WidgetDragListener {

    boolean isEnabled();

    boolean isSelectionEnabled();

    /**
     * True when the tap on this widget is handled here and not by the widget.
     */
    boolean interceptsClick(Widget widget);

    void onWidgetLayoutChanged(View view, Widget widget);
}
