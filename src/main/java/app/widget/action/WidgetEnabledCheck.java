/*
 * Context-based tests of whether a widget is supported and whether it is allowed.
 */
package app.widget.action;

import android.content.Context;

public interface WidgetEnabledCheck {
    public boolean isSupported(Context context);

    public boolean isAllowed(Context context);
}
