package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * OffsetImageView used as a button: focusable like an ImageButton.
 */
public class OffsetImageButton extends OffsetImageView {

    public OffsetImageButton(Context context) {
        super(context);
        setFocusable(true);
    }

    public OffsetImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }
}
