/*
 * Routes widget lifecycle calls and server responses to one worker per widget type for a single
 * dashboard. The constructor builds all workers up front, preferring the worker provider and
 * falling back to the built-in handlers. It indexes them both by type ordinal and by each action
 * id from getWidgetIds. startAll calls onStart on every stored worker, and startWidgets and
 * updateWidgets hand each widget in a list to its type's worker. dispatchResponse fans a response
 * out to all workers registered for its action id.
 */
package app.widget;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.widget.Widget;

import org.apache.commons.lang3.ArrayUtils;

import app.widgets.AliasNameHandler;
import app.widgets.EnhancedGaugeHandler;
import app.widgets.EnhancedGraphWidget;
import app.widgets.ImageButtonHandler;
import app.widgets.ImageHandler;
import app.widgets.LinkImageButtonHandler;
import app.widgets.TerminalWidget;

public class WidgetDispatcher {
    /** keyed by widget type ordinal */
    private final SparseArray<BaseWidgetWorker> workersByType;
    /** keyed by the server action ids the workers handle */
    private final SparseArray<BaseWidgetWorker[]> workersByWidgetId;

    @NonNull
    private final DashBoardType dashBoardType;
    private final int dashboardId;
    @NonNull
    private final WidgetWorkerProvider workerProvider;
    private final int pageId;
    @Nullable
    private final PageType pageType;
    private final int deviceId;

    public WidgetDispatcher(int dashboardId, int pageId, @NonNull DashBoardType type, @NonNull WidgetWorkerProvider workerProvider, @Nullable PageType pageType, int deviceId) {
        this.workersByType = new SparseArray<>();
        this.workersByWidgetId = new SparseArray<>();
        this.dashBoardType = type;
        this.dashboardId = dashboardId;
        this.pageId = pageId;
        this.workerProvider = workerProvider;
        this.pageType = pageType;
        this.deviceId = deviceId;

        // For each widget type the provider wins when it supports the type; otherwise the built-in
        // supportsType decides. A type neither side supports gets no worker. Example on a GROUP
        // dashboard whose provider rejects both: TERMINAL gets a TerminalWidget, while ALIAS_NAME
        // is skipped.
        for (WidgetType widgetType : WidgetType.values()) {
            BaseWidgetWorker worker;
            if (workerProvider != null && workerProvider.supportsWidget(widgetType, dashBoardType)) {
                worker = workerProvider.createWorker(widgetType, dashBoardType, dashboardId, pageId, pageType, deviceId);
            } else if (supportsType(widgetType)) {
                worker = getOrCreateWorker(widgetType);
            } else {
                continue;
            }

            if (worker != null) {
                workersByType.put(widgetType.ordinal(), worker);
                // A worker listing several action ids is filed under each of them. When two
                // workers list the same id, the array for that id grows so both receive the
                // response, in the order widget types are enumerated.
                int[] ids = worker.getWidgetIds();
                if (ids != null) {
                    for (int id : ids) {
                        BaseWidgetWorker[] workers = workersByWidgetId.get(id);
                        if (workers == null) {
                            workersByWidgetId.put(id, new BaseWidgetWorker[]{worker});
                        } else {
                            workersByWidgetId.put(id, ArrayUtils.add(workers, worker));
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each of the seven built-in types to its handler, all sharing this dispatcher's context;
     * any other type yields null.
     */
    private BaseWidgetWorker createWorker(WidgetType widgetType) {
        switch (widgetType) {
            case TERMINAL:
                return new TerminalWidget(dashBoardType, dashboardId, pageId, pageType, deviceId);
            case ENHANCED_GRAPH:
                return new EnhancedGraphWidget(dashBoardType, dashboardId, pageId, pageType, deviceId);
            case IMAGE:
                return new ImageHandler(dashBoardType, dashboardId, pageId, pageType, deviceId);
            case ALIAS_NAME:
                return new AliasNameHandler(dashBoardType, dashboardId, pageId, pageType, deviceId);
            case ENHANCED_GAUGE:
                return new EnhancedGaugeHandler(dashBoardType, dashboardId, pageId, pageType, deviceId);
            case IMAGE_BUTTON:
                return new ImageButtonHandler(dashBoardType, dashboardId, pageId, pageType, deviceId);
            case LINK_IMAGE_BUTTON:
                return new LinkImageButtonHandler(dashBoardType, dashboardId, pageId, pageType, deviceId);
            default:
                return null;
        }
    }

    private BaseWidgetWorker getWorker(WidgetType widgetType) {
        return workersByType.get(widgetType.ordinal());
    }

    private BaseWidgetWorker[] getWorkers(int widgetId) {
        return workersByWidgetId.get(widgetId);
    }

    /**
     * Caches the created worker by ordinal, so repeated calls for one type return the same
     * instance.
     */
    private BaseWidgetWorker getOrCreateWorker(WidgetType widgetType) {
        BaseWidgetWorker worker = getWorker(widgetType);
        if (worker == null) {
            worker = createWorker(widgetType);
            workersByType.put(widgetType.ordinal(), worker);
        }
        return worker;
    }

    /**
     * GROUP dashboards allow only terminal, enhanced graph and image widgets; other dashboard
     * types allow all seven built-in types. Types not listed return false.
     */
    private boolean supportsType(WidgetType widgetType) {
        boolean isGroupType = dashBoardType == DashBoardType.GROUP;

        switch (widgetType) {
            case TERMINAL:
                return true;
            case ENHANCED_GRAPH:
                return true;
            case ALIAS_NAME:
                return !isGroupType;
            case IMAGE:
                return true;
            case ENHANCED_GAUGE:
                return !isGroupType;
            case IMAGE_BUTTON:
                return !isGroupType;
            case LINK_IMAGE_BUTTON:
                return !isGroupType;
        }

        return false;
    }

    /**
     * When a provider exists it alone decides. A built-in worker the constructor added for a type
     * the provider rejects still gets onStart and responses, but startWidgets and updateWidgets
     * skip it.
     */
    private boolean isEnabledFor(WidgetType widgetType) {
        if (workerProvider != null) {
            return workerProvider.supportsWidget(widgetType, dashBoardType);
        }
        return supportsType(widgetType);
    }

    /**
     * Widgets whose type is disabled or has no worker are skipped silently. Each remaining widget
     * triggers its own onWidgetStart, so a worker sees every widget of its type in list order.
     */
    public void startWidgets(@NonNull CommunicationService service, @NonNull WidgetList widgetList) {
        final int widgetCount = widgetList.size();
        for (int i = 0; i < widgetCount; i++) {
            final Widget widget = widgetList.valueAt(i);
            final WidgetType type = widget.getType();
            if (isEnabledFor(type)) { //check if supported by current dispatcher
                BaseWidgetWorker worker = getWorker(type);
                if (worker != null) {
                    worker.onWidgetStart(service, widget);
                }
            }
        }
    }

    /**
     * Applies the same filtering as startWidgets, calling onWidgetUpdate instead.
     */
    public void updateWidgets(@NonNull CommunicationService service, @NonNull WidgetList widgetList) {
        final int widgetCount = widgetList.size();
        for (int i = 0; i < widgetCount; i++) {
            final Widget widget = widgetList.valueAt(i);
            final WidgetType type = widget.getType();
            if (isEnabledFor(type)) {
                BaseWidgetWorker worker = getWorker(type);
                if (worker != null) {
                    worker.onWidgetUpdate(service, widget);
                }
            }
        }
    }

    public int getDeviceId() {
        return dashboardId;
    }

    /**
     * True when at least one worker listed this action id, the same lookup dispatchResponse uses
     * to decide whether to route.
     */
    public boolean hasWidgetWorker(int widgetId) {
        return workersByWidgetId.indexOfKey(widgetId) >= 0;
    }

    public void startAll(CommunicationService service) {
        final int typesCount = workersByType.size();
        for (int i = 0; i < typesCount; i++) {
            BaseWidgetWorker widgetWorker = workersByType.valueAt(i);
            widgetWorker.onStart(service);
        }
    }

    public void dispatchResponse(CommunicationService service, @NonNull ServerResponse response, ServerAction action) {
        // The sent action's id takes priority over the response's own, so a response is routed by
        // what was requested when the action is known. Example: a response to an action with id 40
        // reaches every worker whose getWidgetIds contained 40. A response whose id no worker
        // listed is dropped.
        final int actionId = action == null ? response.getActionId() : action.getActionId();
        BaseWidgetWorker[] workers = getWorkers(actionId);
        if (workers == null) {
            return;
        }
        for (BaseWidgetWorker worker : workers) {
            worker.onWidgetResponse(service, response, action);
        }
    }

}
