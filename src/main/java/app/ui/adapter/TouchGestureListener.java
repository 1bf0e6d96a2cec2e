/*
 * Turns raw touches on a row into gestures and calls the given callback with the row's holder on a
 * long press or a confirmed single tap.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.swipe.ViewHolderCallback;

class TouchGestureListener implements View.OnTouchListener {

    private final GestureDetectorCompat gestureDetector;

    TouchGestureListener(final RecyclerView.ViewHolder holder, final ViewHolderCallback callback) {
        gestureDetector = new GestureDetectorCompat(holder.itemView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Claiming the down event is what lets the detector see the rest of the
                        // gesture and report taps and long presses.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        callback.onViewHolder(holder);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A single tap is confirmed only after the double-tap wait runs out, so
                        // this fires a little later than a plain click.
                        callback.onViewHolder(holder);
                        return true;
                    }
                }
        );

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns whether the detector handled the event, which decides whether the row's own
        // touch handling still sees it.
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
