/*
 * Keeps free lists of inflated widget views and BaseWidget holders for reuse, keyed by the
 * WidgetType ordinal. pollView and pollWidget take from the front of a list and release appends to
 * the back, up to a cap for each type. Types that are not poolable always poll as null, and
 * release drops them. Views and holders are capped separately, so a polled view and a polled
 * holder need not be a pair that was released together.
 */
package cc.zenbefen.dashboard;

import android.util.SparseArray;
import android.view.View;

import com.zenbefen.android.model.enums.WidgetType;

import java.util.LinkedList;

import app.dashboard.widgets.BaseWidget;

class WidgetViewPool {
    private final SparseArray<LinkedList<View>> viewPool = new SparseArray<>();
    private final SparseArray<LinkedList<BaseWidget>> widgetPool = new SparseArray<>();

    /**
     * Empties each list before dropping the map entries.
     */
    public void clear() {
        for (int i = viewPool.size() - 1; i >= 0; i--) {
            viewPool.valueAt(i).clear();
        }
        viewPool.clear();
        for (int i = widgetPool.size() - 1; i >= 0; i--) {
            widgetPool.valueAt(i).clear();
        }
        widgetPool.clear();
    }

    private LinkedList<BaseWidget> getWidgetList(WidgetType widgetType) {
        LinkedList<BaseWidget> entry = widgetPool.get(widgetType.ordinal());
        if (entry == null) {
            entry = new LinkedList<>();
            widgetPool.put(widgetType.ordinal(), entry);
        }
        return entry;
    }

    private LinkedList<View> getViewList(WidgetType widgetType) {
        LinkedList<View> entry = viewPool.get(widgetType.ordinal());
        if (entry == null) {
            entry = new LinkedList<>();
            viewPool.put(widgetType.ordinal(), entry);
        }
        return entry;
    }

    /**
     * Types that support a single instance keep 1 entry; INTERFACE, DISPLAYS and CONTROLLERS keep
     * 10; every other group keeps 5.
     */
    private static int maxPoolSize(WidgetType widgetType) {
        if (widgetType.isSingleSupported()) {
            return 1;
        }
        switch (widgetType.getWidgetGroup()) {
            case INTERFACE:
            case DISPLAYS:
            case CONTROLLERS:
                return 10;
            default:
                return 5;
        }
    }
    /**
     * The five listed types are never pooled; every other type is.
     */
    private static boolean isPoolable(WidgetType widgetType) {
        switch (widgetType) {
            case MAP:
            case VIDEO:
            case DEVICE_TILES:
            case IMAGE:
            case IMAGE_BUTTON:
                return false;
        }
        return true;
    }

    View pollView(WidgetType widgetType) {
        if (!isPoolable(widgetType)) return null;
        final LinkedList<View> entry = getViewList(widgetType);
        // Lists are first in, first out, because release appends at the back and this removes from
        // the front.
        return entry.isEmpty() ? null : entry.removeFirst();
    }

    BaseWidget pollWidget(WidgetType widgetType) {
        if (!isPoolable(widgetType)) return null;
        final LinkedList<BaseWidget> entry = getWidgetList(widgetType);
        return entry.isEmpty() ? null : entry.removeFirst();
    }

    void release(WidgetType widgetType, View view, BaseWidget widget) {
        if (!isPoolable(widgetType)) return;
        final LinkedList<View> viewList = getViewList(widgetType);
        if (viewList.size() < maxPoolSize(widgetType)) {
            // Makes the view visible again before storing it, so a reused view does not come back
            // hidden.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            viewList.add(view);
        }
        final LinkedList<BaseWidget> widgetList = getWidgetList(widgetType);
        // Checked separately from the view list, so a holder can still be pooled when its view was
        // dropped, and the other way round.
        if (widgetList.size() < maxPoolSize(widgetType)) {
            widgetList.add(widget);
        }
    }
}
