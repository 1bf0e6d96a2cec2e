/*
 * Value key for one widget, copied from a Widget as its type and id. equals and hashCode both use
 * this pair, so instances can serve as map or set keys.
 */
package cc.zenbefen.dashboard;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

class ViewWidgetInfo {

    final WidgetType widgetType;
    final int widgetId;

    /**
     * Reads the type and id once. Later changes to the Widget are not reflected here.
     */
    ViewWidgetInfo(@NonNull Widget widget) {
        widgetType = widget.getType();
        widgetId = widget.getId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ViewWidgetInfo.class != o.getClass()) {
            return false;
        }
        ViewWidgetInfo that = (ViewWidgetInfo) o;
        // Two keys match only when both the id and the enum type are equal. The same id with a
        // different type gives a different key.
        return widgetId == that.widgetId && widgetType == that.widgetType;
    }

    @Override
    public int hashCode() {
        // Combines the id and the type in the same way equals compares them, so equal keys hash
        // alike.
        return 31 * widgetId + widgetType.hashCode();
    }

    @Override
    public String toString() {
        return "ViewWidgetInfo{"
               + "widgetId="
               + widgetId
               + ", widgetType="
               + widgetType
               + '}';
    }
}
