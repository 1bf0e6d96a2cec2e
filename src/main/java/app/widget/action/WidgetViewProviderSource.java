package app.widget.action;

/**
 * Application hook that supplies the widget picker's custom view provider.
 */
public interface WidgetViewProviderSource {

    WidgetViewProvider getWidgetViewProvider();
}
