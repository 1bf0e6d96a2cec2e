/*
 * Supplies the WidgetWorkerProvider that dispatchers use for custom widget workers.
 */
package app.widget;

public interface WidgetWorkerProviderSource {

    WidgetWorkerProvider getWorkerProvider();

}
