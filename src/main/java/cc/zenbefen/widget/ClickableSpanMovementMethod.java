/*
 * Lets a TextView react to taps on ClickableSpan ranges. Each press or release is mapped through
 * padding and scroll to a character offset in the layout. A press marks the span under the finger
 * as the selection, and a release calls its onClick. Touches outside any span clear the selection
 * and return false, so other handlers still see them.
 */
package cc.zenbefen.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Implements {@link ClickableSpan} support for TextView.
 */
public class ClickableSpanMovementMethod extends BaseMovementMethod {
    @Override
    public boolean canSelectArbitrarily() {
        // Returning false stops arbitrary text selection, because the selection here is only used
        // to show which span is pressed.
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Clears any selection left in the text, so no span looks pressed when the method is first
        // attached.
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by subtracting padding and adding
            // scroll. For example, a tap at x=50 with 10 px total left padding and a scroll of 0
            // lands at layout x=40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns the spans that cover the offset. When several overlap,
            // only the first one returned is used.
            ClickableSpan[] link = buffer.getSpans(offset, offset, ClickableSpan.class);

            if (link.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Both press and release are consumed so that the release arrives here and can
                // fire onClick.
                return true;

            } else {
                Selection.removeSelection(buffer);
            }
        }

        return false;
    }

    public static ClickableSpanMovementMethod create() {
        return new ClickableSpanMovementMethod();
    }

}
