/*
 * Widens the tappable area of a target view by installing a TouchDelegate on a host view, built
 * from the target's hit rect. getHitRect reports parent coordinates, so the rect fits the host
 * only when the host is the target's parent. An instance works once: either posted as a Runnable,
 * or registered as a layout-change listener that removes itself. After that first use it clears
 * its view references.
 */
package cc.zenbefen.widget.block;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * A helper class for expanding the touch area of a view.
 * With all distances zero, the area grows by the view's own size on every side.
 */

public final class TouchAreaExpander implements Runnable, View.OnLayoutChangeListener {

    private View target;
    private View delegateHost;
    private int left;
    private int right;
    private int top;
    private int bottom;

    public TouchAreaExpander(View target, View delegateHost) {
        this(target, delegateHost, 0, 0, 0, 0);
    }

    public TouchAreaExpander(View target, View delegateHost, int touchDistance) {
        this(target, delegateHost, touchDistance, touchDistance, touchDistance, touchDistance);
    }

    /**
     * The horizontal distance applies to both left and right, and the vertical distance to both
     * top and bottom.
     */
    public TouchAreaExpander(View target, View delegateHost, int horizontalTouchDistance, int verticalTouchDistance) {
        this(target, delegateHost, horizontalTouchDistance, horizontalTouchDistance, verticalTouchDistance, verticalTouchDistance);
    }

    public TouchAreaExpander(View target, View delegateHost, int left, int right, int top, int bottom) {
        this.target = target;
        this.delegateHost = delegateHost;

        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        target.getHitRect(rect);
        // Only all four zero triggers size-based growth. Left 0, right 0, top 5, bottom 0 grows
        // the top edge alone by 5 pixels.
        if (top == 0 && bottom == 0 && right == 0 && left == 0) {
            int rectH = rect.height();
            int rectW = rect.width();

            rect.top -= rectH;
            rect.bottom += rectH;

            rect.left -= rectW;
            rect.right += rectW;
        } else {
            rect.top -= top;
            rect.bottom += bottom;

            rect.left -= left;
            rect.right += right;
        }
        // A view holds a single TouchDelegate, so this replaces any delegate the host already had,
        // including one from another expander.
        TouchDelegate touchDelegate = new TouchDelegate(rect, target);
        delegateHost.setTouchDelegate(touchDelegate);
        // Clearing both references stops this object from keeping the views reachable after use.
        target = null;
        delegateHost = null;
    }

    @Override
    public void onLayoutChange(View v, int newLeft, int newTop, int newRight, int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect rect = new Rect();
        target.getHitRect(rect);
        // Same rule as run(): all-zero distances grow by the target's own width and height.
        if (top == 0 && bottom == 0 && right == 0 && left == 0) {
            int rectH = rect.height();
            int rectW = rect.width();

            rect.top -= rectH;
            rect.bottom += rectH;

            rect.left -= rectW;
            rect.right += rectW;
        } else {
            rect.top -= top;
            rect.bottom += bottom;

            rect.left -= left;
            rect.right += right;
        }
        TouchDelegate touchDelegate = new TouchDelegate(rect, target);
        delegateHost.setTouchDelegate(touchDelegate);
        // Unregisters so the delegate is built on the first layout change only.
        v.removeOnLayoutChangeListener(this);
        target = null;
        delegateHost = null;
    }
}
