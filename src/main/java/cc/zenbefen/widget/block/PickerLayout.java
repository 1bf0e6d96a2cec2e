package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.core.ThemesManager;

import cc.zenbefen.themes.AlertLevel;

/**
 * Form field whose value is picked elsewhere: the field is not editable, and a tap goes to the
 * layout's click listener.
 */
public class PickerLayout extends InputLayout {

    public PickerLayout(Context context) {
        this(context, null);
    }

    public PickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setFocusable(false);
        getEditText().setClickable(false);
        getEditText().setLongClickable(false);
        getEditText().setCursorVisible(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    /**
     * Shows the prompt in the empty field, in the colour of the level.
     */
    public void setPrompt(String prompt, AlertLevel level) {
        getEditText().setHint(prompt);
        getEditText().setHintTextColor(level.getColor(ThemesManager.getInstance().findCurrentTheme()));
    }

    public void clear() {
        setText(null);
        clearError();
    }
}
