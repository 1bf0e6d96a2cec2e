package app.widget.action;

import android.content.Context;

/**
 * Application hook that can restrict what the user may do, e.g. while the plan is over its limits.
 */
public interface ActionProvider {

    UsageGuard getUsageGuard();

    interface UsageGuard {

        /**
         * True when the action must not run; the guard may tell the user why.
         */
        boolean isRestricted(Context context);
    }
}
