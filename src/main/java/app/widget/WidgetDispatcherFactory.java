/*
 * Builds a WidgetDispatcher for a dashboard type and id, using the given worker provider.
 */
package app.widget;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.enums.DashBoardType;

public interface WidgetDispatcherFactory {

    WidgetDispatcher createDispatcher(@NonNull DashBoardType type, int dashboardId, @NonNull WidgetWorkerProvider workerProvider);

}
