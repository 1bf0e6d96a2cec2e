/*
 * Pads itself to the system bar insets through a window insets listener set in its constructor,
 * then consumes those insets.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * ConstraintLayout that pads itself by the system bar insets it receives.
 */
public class InsetsConstraintLayout extends ConstraintLayout {

    public InsetsConstraintLayout(Context context) {
        // Delegates so that both constructors install the listener.
        this(context, null);
    }

    public InsetsConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Replaces any padding set in XML or by code each time insets arrive.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // Returning CONSUMED means child views receive no insets, so they do not pad
            // themselves again.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
