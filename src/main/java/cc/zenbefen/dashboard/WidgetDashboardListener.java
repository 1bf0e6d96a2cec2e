/*
 * Callback for dashboard editing events: selecting, adding, editing, moving, resizing and deleting
 * widgets, drag start, layout changes, plus a prepareWidget hook that returns a widget.
 */
package cc.zenbefen.dashboard;

import com.zenbefen.android.model.widget.Widget;

public interface WidgetDashboardListener extends WidgetChangeListener, TabSelectionListener {

    void onLayoutChanged();

    Widget prepareWidget(Widget widget);

    void onWidgetSelected(Widget widget);

    void onWidgetDeleted(Widget widget);

    void onSelectionCleared();

    void onDragStarted();

    void onWidgetAdded(Widget widget);

    void onWidgetResized(Widget widget);

    void onWidgetMoved(Widget widget);

    void onWidgetEdited(Widget widget);

}
