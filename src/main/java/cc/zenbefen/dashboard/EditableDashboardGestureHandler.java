/*
 * Routes the editable dashboard's touch events to one of three handlers. While dragController is
 * visible it gets every event, while editController is dragging that controller gets them, and
 * otherwise a GestureDetectorCompat turns raw events into taps, long presses and double taps. The
 * detector's listener maps a long press on a widget to editController.startDrag, a double tap on a
 * widget to dragController.handleDoubleTap, and a confirmed single tap, or a long press on empty
 * space while nothing is active, to dashboard.handleClick. isInteracting and interceptTouch read
 * the same two controller states, in the same order of priority as dispatchTouchEvent.
 */
package cc.zenbefen.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

class EditableDashboardGestureHandler {

    /**
     * doubleTapConsumed is set when a double tap lands on a widget. It stays set, making
     * onDoubleTapEvent consume events, until that double-tap gesture ends or a long press
     * within it is skipped and clears it.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        private boolean doubleTapConsumed = false;

        @Override
        public boolean onDown(MotionEvent e) {
            // Reports every down as handled, so the detector's onTouchEvent returns true for
            // ACTION_DOWN; dispatchTouchEvent does not read that result.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press that is part of a double tap on a widget is dropped, so the double
            // tap's action is not followed by a drag; clearing the flag here ends the consumption
            // early.
            if (doubleTapConsumed) {
                doubleTapConsumed = false;
                return;
            }

            View view = dashboard.findViewAtEvent(e);
            if (view == null) {
                // A long press on empty space counts as a click only when neither controller is
                // active; otherwise it is ignored.
                if (!dashboard.dragController.isVisible()
                        && !dashboard.editController.isDragging()) {
                    dashboard.handleClick(e);
                }
            } else {
                dashboard.editController.startDrag(view, e);
            }
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            dashboard.handleClick(e);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Only a double tap that lands on a widget is handled; on empty space it returns false
            // and the flag stays clear.
            View view = dashboard.findViewAtEvent(e);
            if (view != null) {
                doubleTapConsumed = true;
                dashboard.dragController.handleDoubleTap(view, e);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // The value is read before the flag is reset, so the ACTION_UP or ACTION_CANCEL that
            // ends the double tap is still reported as consumed.
            boolean consumed = doubleTapConsumed;
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                doubleTapConsumed = false;
            }
            return consumed;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls are never consumed, so they are left to the detector's other handling.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    };

    private final EditableWidgetsDashboardLayout dashboard;
    private final GestureDetectorCompat gestureDetector;

    EditableDashboardGestureHandler(EditableWidgetsDashboardLayout dashboard) {
        this.dashboard = dashboard;
        gestureDetector = new GestureDetectorCompat(dashboard.getContext(), gestureListener);
        // The same listener also receives the double-tap callbacks, which is where
        // doubleTapConsumed is set and cleared.
        gestureDetector.setOnDoubleTapListener(gestureListener);
        gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * The resize frame takes priority over an active drag, and the detector sees events only when
     * both are idle.
     */
    void dispatchTouchEvent(MotionEvent event) {
        if (dashboard.dragController.isVisible()) {
            dashboard.dragController.onTouch(event);
            return;
        }

        if (dashboard.editController.isDragging()) {
            dashboard.editController.onTouchEvent(event);
        } else {
            gestureDetector.onTouchEvent(event);
        }
    }

    boolean isInteracting() {
        return dashboard.editController.isDragging() || dashboard.dragController.isVisible();
    }

    /**
     * Returns the active controller's own result, or true when both are idle, so every event is
     * intercepted in that case.
     */
    boolean interceptTouch(MotionEvent event) {
        if (dashboard.dragController.isVisible()) {
            return dashboard.dragController.onTouch(event);
        }

        if (dashboard.editController.isDragging()) {
            return dashboard.editController.onTouchEvent(event);
        }

        return true;
    }
}
