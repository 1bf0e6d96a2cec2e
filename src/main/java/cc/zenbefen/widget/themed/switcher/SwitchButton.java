/*
 * Switch of 48 by 28 dp that passes each change of its checked state to a single listener.
 */
package cc.zenbefen.widget.themed.switcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Themed on/off switch; the listener hears every change of the checked state.
 */
public class SwitchButton extends BaseSwitch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
    }

    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, 48, 28);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCheckedChanged(boolean checked) {
        // With no listener set, the new state is kept but not reported.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }
}
