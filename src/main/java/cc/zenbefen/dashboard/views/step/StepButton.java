/*
 * An image button whose icon IconManager builds from the icon and tint colour passed to setIcon.
 * Each call to setIcon replaces the current drawable.
 */
package cc.zenbefen.dashboard.views.step;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.zenbefen.android.utils.icons.IconManager;

/**
 * The plus / minus (or arrow) button of the step widgets.
 */
public class StepButton extends AppCompatImageButton {

    public StepButton(Context context) {
        super(context);
    }

    public StepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(IconManager.Icon2 icon, int color) {
        setImageDrawable(IconManager.createDrawable(getContext(), icon, color));
    }
}
