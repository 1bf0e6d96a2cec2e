/*
 * Gives empty bodies for the methods declared in WidgetDashboardListener, so subclasses override
 * only the events they need; onWidgetChanged is not implemented here and is left to subclasses.
 */
package cc.zenbefen.dashboard;

import com.zenbefen.android.model.widget.Widget;

public abstract class WidgetDashboardListenerAdapter implements WidgetDashboardListener {

    @Override
    public void onLayoutChanged() {
    }

    @Override
    public Widget prepareWidget(Widget widget) {
        // Returns null by default, not the widget that was passed in.
        return null;
    }

    @Override
    public void onWidgetSelected(Widget widget) {
    }

    @Override
    public void onWidgetDeleted(Widget widget) {
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void onDragStarted() {
    }

    @Override
    public void onWidgetAdded(Widget widget) {

    }

    @Override
    public void onWidgetResized(Widget widget) {
    }

    @Override
    public void onWidgetMoved(Widget widget) {
    }

    @Override
    public void onWidgetEdited(Widget widget) {

    }
}
