/*
 * Shows a clear icon at the end only while there is text. A text watcher keeps the icon in step
 * with every change. onTouchEvent treats a finger lifted over the icon area as a clear request: it
 * empties the text, tells the listener and consumes the event. Every other touch goes to the
 * normal EditText handling.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

/**
 * Themed EditText with an end clear icon while it has text. Tapping the icon clears the text and
 * notifies the listener.
 */
public class ClearThemedEditText extends ThemedEditText {

    public interface OnClearEditTextListener {
        void onClearEditText(ClearThemedEditText editText);
    }

    private OnClearEditTextListener clearListener;
    /**
     * A platform drawable. It may be null, which disables both the icon and the tap zone.
     */
    private Drawable clearIcon;

    public ClearThemedEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the starting state, for example when the text comes from layout attributes.
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Replaces all four relative compound drawables, so only the end slot is ever set.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, length() > 0 ? clearIcon : null, null);
    }

    public void setOnClearEditTextListener(OnClearEditTextListener listener) {
        this.clearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked. The DOWN and MOVE events of the same gesture still go to the
        // superclass.
        if (length() > 0 && clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // The tap zone is the icon width plus the end padding. With a 48px icon and 16px
            // padding it is 64px wide.
            int iconWidth = clearIcon.getIntrinsicWidth() + getPaddingEnd();
            // In left-to-right layouts the zone is on the right: on a 400px-wide view, x above 336
            // hits it. In right-to-left layouts, x below 64 hits it.
            if (rtl ? event.getX() < iconWidth : event.getX() > getWidth() - iconWidth) {
                // Setting empty text fires the watcher, which removes the icon before the listener
                // runs.
                setText("");
                if (clearListener != null) {
                    clearListener.onClearEditText(this);
                }
                // The event is consumed, so the superclass does not also handle this release.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
