/*
 * Supplies the WidgetDispatcherFactory used to build widget dispatchers.
 */
package app.widget;

public interface DispatcherFactoryProvider {

    WidgetDispatcherFactory getDispatcherFactory();

}
