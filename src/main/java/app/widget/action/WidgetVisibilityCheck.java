/*
 * Context-based tests of whether a widget is available and whether it is enabled.
 */
package app.widget.action;

import android.content.Context;

public interface WidgetVisibilityCheck {
    public boolean isAvailable(Context context);

    public boolean isEnabled(Context context);
}
