/*
 * A text view that turns touches into selection changes, with a subclass deciding through hitTest
 * which touch points count. A GestureDetector drives two modes. In toggle mode a press or a tap
 * flips the selected state once per touch. In push mode the view is selected while held and
 * released when the touch ends, or for 50 ms after a quick tap. Every change goes through
 * notifySelectedChanged, which sets the selected state, redraws and informs the listener.
 */
package app.ui.selectable;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

import app.core.ThemeCallback;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;

public abstract class SelectableTextView extends FontSizeDependentTextView implements ThemeCallback {

    /**
     * false by default, which gives toggle mode.
     */
    private boolean pushMode;
    private GestureDetectorCompat gestureDetector;
    private OnSelectedChangedListener onSelectedChangedListener;
    /**
     * Posted after a quick push-mode tap, and removed on detach so it does not run for a detached
     * view.
     */
    private final Runnable resetSelectionRunnable = new Runnable() {
        @Override
        public void run() {
            notifySelectedChanged(false);
        }
    };

    public SelectableTextView(Context context) {
        super(context);
        // This is an overridable hook called from this constructor. An override therefore runs
        // before the subclass's own field initializers.
        initGestures(context);
    }

    public OnSelectedChangedListener getOnSelectedChangedListener() {
        return onSelectedChangedListener;
    }

    /**
     * The listener is called even when selected equals the current state.
     */
    protected void notifySelectedChanged(boolean selected) {
        setSelected(selected);
        invalidate();
        if (onSelectedChangedListener != null) {
            onSelectedChangedListener.onChanged(selected);
        }
    }

    protected void initGestures(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener() {

            private boolean hit = false;
            private boolean showPressed = false;

            @Override
            public boolean onDown(MotionEvent e) {
                showPressed = false;
                // Returning false for a miss makes the detector return false for ACTION_DOWN, so
                // the view receives no further events of that gesture.
                hit = hitTest(e.getX(), e.getY());
                return hit;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                // onShowPress fires when the finger stays down briefly without moving. showPressed
                // records this so onSingleTapUp does not change the state a second time.
                if (!hit) return;
                showPressed = true;

                if (pushMode) {
                    // Stops the parent from intercepting the touch while the view is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    notifySelectedChanged(true);
                } else {
                    notifySelectedChanged(!isSelected());
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This handles a tap released before onShowPress. Push mode selects, then clears
                // the selection after 50 ms. Toggle mode flips the state once.
                if (pushMode) {
                    if (!showPressed) {
                        notifySelectedChanged(true);
                        postDelayed(resetSelectionRunnable, 50);
                    }
                } else {
                    if (!showPressed) {
                        notifySelectedChanged(!isSelected());
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return false;
            }
        });
        // With long press disabled, onLongPress never runs, so in push mode a held view stays
        // selected until release.
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(resetSelectionRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A disabled view consumes no touches and changes no selection.
        if (!isEnabled()) return false;

        // in push mode, release the hold when the touch sequence ends (UP, CANCEL or OUTSIDE)
        final int action = e.getAction();
        // This runs before the detector sees the event. For a touch that already reached
        // onShowPress, it releases the selection, and onSingleTapUp then does nothing. For a quick
        // tap nothing is selected yet, so onSingleTapUp selects and schedules the 50 ms reset.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            if (pushMode) {
                if (isSelected()) {
                    notifySelectedChanged(false);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return gestureDetector.onTouchEvent(e);
    }

    public boolean isPushMode() {
        return pushMode;
    }

    protected abstract boolean hitTest(float x, float y);

    public abstract String getThemeName();

    public void setOnSelectedChangedListener(OnSelectedChangedListener onSelectedChangedListener) {
        this.onSelectedChangedListener = onSelectedChangedListener;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }
}
