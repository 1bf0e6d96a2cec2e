/*
 * Callback for a single widget whose data has changed.
 */
package cc.zenbefen.dashboard;

import com.zenbefen.android.model.widget.Widget;

public interface WidgetChangeListener {

    void onWidgetChanged(Widget changedWidget);

}
