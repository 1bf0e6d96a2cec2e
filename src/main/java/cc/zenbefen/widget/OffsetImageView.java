/*
 * Image view that shifts its content down by one dp while pressed. On each change of the pressed
 * state it posts a runnable. On press, the runnable saves the top and bottom padding and moves
 * offsetPx from bottom to top; on release, it writes the saved values back. paddingRaised lets
 * detachment cancel pending runnables and undo a raise still in effect.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.util.DimenUtils;

public class OffsetImageView extends ZenbefenImageView {

    private int savedPaddingTop = 0;
    private int savedPaddingBottom = 0;
    private boolean paddingRaised = false;
    private final Runnable raisePaddingRunnable = new Runnable() {
        @Override
        public void run() {
            raisePadding();
        }
    };
    private final Runnable restorePaddingRunnable = new Runnable() {
        @Override
        public void run() {
            restorePadding();
        }
    };

    /**
     * Pixel size of 1 dp for this view's context, computed once when the view is built.
     */
    protected final int offsetPx = DimenUtils.dpToPx(1.0F, getContext());

    public OffsetImageView(Context context) {
        super(context);
    }

    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void raisePadding() {
        //Shifting the content down by the offset while pressed
        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();
        paddingRaised = true;
        // The top grows and the bottom shrinks by the same amount, so the content moves without
        // the padded area changing size. For example, 8/8 becomes 11/5 with offsetPx 3.
        setPaddingRelative(getPaddingStart(), savedPaddingTop + offsetPx,
                getPaddingEnd(), savedPaddingBottom - offsetPx);
    }

    protected void restorePadding() {
        //Restoring the saved padding values
        paddingRaised = false;
        setPaddingRelative(getPaddingStart(), savedPaddingTop,
                getPaddingEnd(), savedPaddingBottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(raisePaddingRunnable);
        removeCallbacks(restorePaddingRunnable);
        if (paddingRaised) {
            restorePadding();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Compared before super updates the state, so repeated setPressed(true) calls post
        // nothing. Without this check, a second press would save the already raised padding.
        boolean pressChanged = pressed != isPressed();
        super.setPressed(pressed);
        if (pressChanged) {
            if (pressed) {
                post(raisePaddingRunnable);
            } else {
                post(restorePaddingRunnable);
            }
        }
    }
}
