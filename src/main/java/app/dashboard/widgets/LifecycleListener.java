/*
 * Callbacks for the start, resume, pause and stop lifecycle steps.
 */
package app.dashboard.widgets;

public interface LifecycleListener {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

}
