/*
 * Static checks over a WidgetActionFactory and a Context; as written, both return false for any
 * input.
 */
package app.widget.action;

import android.content.Context;

public final class WidgetActionUtils {

    public static boolean isWidgetSupported(WidgetActionFactory actionFactory, Context context, int type) {
        return false;
    }

    public static boolean isWidgetAllowed(WidgetActionFactory actionFactory, Context context) {
        return false;
    }

}
