package app.dashboard.widgets;

/**
 * Widgets that show a limited number of items (graph streams, tabs) take the limit here.
 */
public interface WidgetEventListener {

    void setMaxStreams(int maxStreams);

}
