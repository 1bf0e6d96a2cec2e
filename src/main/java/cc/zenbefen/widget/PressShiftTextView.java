/*
 * Shifts a button's content down while it is pressed by moving padding. setPressed posts one of
 * two runnables when the pressed state changes: applyPressPadding saves the current top and bottom
 * padding and moves offset pixels from the bottom to the top, and resetPadding writes the saved
 * values back. The shifted flag records that saved values are waiting to be restored, so
 * onDetachedFromWindow can cancel queued runnables and still put the base padding back.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import app.util.DimenUtils;

public class PressShiftTextView extends SafeButton {

    /**
     * One dp in pixels, set in init before any press can happen.
     */
    private int offset;

    private int basePaddingTop = 0;
    private int basePaddingBottom = 0;
    private boolean shifted = false;

    private final Runnable shiftPaddingRunnable = new Runnable() {
        @Override
        public void run() {
            applyPressPadding();
        }
    };

    private final Runnable restorePaddingRunnable = new Runnable() {
        @Override
        public void run() {
            resetPadding();
        }
    };

    public PressShiftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PressShiftTextView(Context context) {
        super(context);
        init(context, null);
    }

    protected void init(Context context, AttributeSet attrs) {
        offset = DimenUtils.dpToPx(1f, getContext());

        setLongClickable(false);
        setTextIsSelectable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
    }

    /**
     * With top 10, bottom 10 and offset 3, the padding becomes 13 and 7, so the total vertical
     * padding and the view's height stay the same while the content moves down 3 px.
     */
    protected void applyPressPadding() {
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        shifted = true;
        setPaddingRelative(getPaddingStart(),
                basePaddingTop + offset,
                getPaddingEnd(),
                basePaddingBottom - offset);
    }

    protected void resetPadding() {
        shifted = false;
        setPaddingRelative(getPaddingStart(),
                basePaddingTop,
                getPaddingEnd(),
                basePaddingBottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelled so no queued shift runs after detach; a cancelled restore is made up for just
        // below.
        removeCallbacks(shiftPaddingRunnable);
        removeCallbacks(restorePaddingRunnable);
        if (shifted) {
            resetPadding();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Compared before super.setPressed, because afterwards isPressed already returns the new
        // value; a repeated call with the same state posts nothing.
        boolean stateChanged = pressed != isPressed();

        super.setPressed(pressed);

        if (stateChanged) {
            if (pressed) {
                // The padding changes later on the UI thread, and a quick press and release queue
                // the shift and then the restore, in that order.
                post(shiftPaddingRunnable);
            } else {
                post(restorePaddingRunnable);
            }
        }
    }

}
