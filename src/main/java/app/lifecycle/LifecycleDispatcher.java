/*
 * Fans each lifecycle, log, tag and event call out to an array of listeners, calling them one
 * after another in array order. attach must run first to install the listeners; until then the
 * array is empty and every dispatch does nothing. connect and reconnect are shorthands built from
 * the start and stop dispatches.
 */
package app.lifecycle;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class LifecycleDispatcher {

    /**
     * Starts as an empty array, so dispatching before attach loops zero times instead of throwing.
     */
    private LifecycleListener[] listeners = new LifecycleListener[0];

    public LifecycleDispatcher() {
    }

    /**
     * Replaces the current listeners rather than adding to them, and keeps the passed array
     * itself, not a copy; onAttach is then sent to each new listener in order.
     */
    public void attach(Context context, LifecycleListener... lifecycleListeners) {
        listeners = lifecycleListeners;

        for (LifecycleListener listener : listeners) {
            listener.onAttach(context);
        }
    }

    public void dispatchEvent(String eventAction, Bundle extras) {
        for (LifecycleListener listener : listeners) {
            listener.onEvent(eventAction, extras);
        }
    }

    public void dispatchLog(String tag, int level, String message, String stackTrace, String separator, String sourceCode) {
        for (LifecycleListener listener : listeners) {
            listener.onLog(tag, level, message, stackTrace, separator, sourceCode);
        }
    }

    public void dispatchStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    public void dispatchStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public void connect() {
        dispatchStart();
    }

    /**
     * Every listener receives onStop before any listener receives onStart, because the two
     * dispatches run as separate full passes over the array.
     */
    public void reconnect() {
        dispatchStop();
        dispatchStart();
    }

    public void dispatchInit(boolean isDebugMode, Application application) {
        for (LifecycleListener listener : listeners) {
            listener.onInit(isDebugMode, application);
        }
    }

    public void dispatchTag(String tag) {
        for (LifecycleListener listener : listeners) {
            listener.onTag(tag);
        }
    }
}
