package app.widget.action;

/**
 * Application hook that supplies the listener for selecting and dragging widgets on a dashboard.
 */
public interface DragListenerProvider {

    WidgetDragListener getDragListener();
}
