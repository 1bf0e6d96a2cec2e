/*
 * Callback contract driven by LifecycleDispatcher: each method matches one dispatch call, and
 * onAttach arrives when the listeners are installed.
 */
package app.lifecycle;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public interface LifecycleListener {

    void onInit(boolean isDebugMode, Application application);

    void onStart();

    void onStop();

    void onTag(String tag);

    void onLog(String tag, int level, String message, String stackTrace, String separator, String sourceCode);

    void onEvent(String eventAction, Bundle extras);

    void onAttach(Context context);
}
