package app.widget.action;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * Supplies a custom view for widget types of the picker that it accepts, and for its header row.
 */
public interface WidgetViewProvider {

    boolean accepts(WidgetType widgetType);

    boolean isHeaderEnabled();

    View createView(Context context);
}
