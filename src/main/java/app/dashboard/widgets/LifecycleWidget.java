/*
 * Widget base that tracks whether it is resumed: onResume sets the flag, onPause clears it,
 * onStart and onStop do nothing, and it starts false.
 */
package app.dashboard.widgets;

public abstract class LifecycleWidget extends BaseWidget implements LifecycleListener {

    private boolean resumed;

    public LifecycleWidget(int layoutResId) {
        super(layoutResId);
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void onResume() {
        resumed = true;
    }

    @Override
    public void onStop() {

    }

}
