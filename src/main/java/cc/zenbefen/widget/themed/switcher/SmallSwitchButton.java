/*
 * Switch of 36 by 20 dp that reports changes to its own listener type and allows a custom track
 * colour while on.
 */
package cc.zenbefen.widget.themed.switcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Smaller themed on/off switch, for list rows and tiles.
 */
public class SmallSwitchButton extends BaseSwitch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmallSwitchButton buttonView, boolean isChecked);
    }

    private OnCheckedChangeListener listener;

    public SmallSwitchButton(Context context) {
        this(context, null);
    }

    public SmallSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, 36, 20);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Track colour while on, instead of the theme's primary colour.
     */
    public void setCheckedColor(int color) {
        // Lasts until the next theme load, which resets the track colour to the primary colour.
        onColor = color;
        invalidate();
    }

    @Override
    protected void onCheckedChanged(boolean checked) {
        // With no listener set, the state still changes but is not reported.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }
}
