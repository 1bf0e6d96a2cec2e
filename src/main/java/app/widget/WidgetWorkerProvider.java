/*
 * Lets outside code supply widget workers. WidgetDispatcher asks supportsWidget for each widget
 * type, calls createWorker only for types it accepts, and uses that worker instead of a built-in
 * one.
 */
package app.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;

public interface WidgetWorkerProvider {

    boolean supportsWidget(@NonNull WidgetType type, @NonNull DashBoardType dashBoardType);

    BaseWidgetWorker createWorker(@NonNull WidgetType type, @NonNull DashBoardType dashBoardType, int dashboardId, int pageId, @Nullable PageType pageType, int deviceId);

}
