/*
 * Edit field that tracks soft keyboard visibility through a local broadcast. It shows the cursor
 * and the activated state only while it is focused and the keyboard is up. The receiver is
 * registered while the view is attached to a window and unregistered on detach. Each broadcast
 * stores the is_showing flag, and onFocusChanged reads that flag again when focus arrives.
 * Subclasses override updateCursorVisible to react when the keyboard hides.
 */
package cc.zenbefen.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.emoji.EmojiEditText;

public class KeyboardAwareEditText extends EmojiEditText {

    /**
     * Starts true, so a field focused before any broadcast arrives still shows its cursor.
     */
    private boolean keyboardShowing = true;

    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as the keyboard being hidden.
            keyboardShowing = intent.getBooleanExtra("is_showing", false);
            // Only a focused field updates its cursor and activation. Unfocused fields just
            // remember the state for their next focus.
            if (isFocused()) {
                updateCursorVisible(keyboardShowing);
                setActivated(keyboardShowing);
            }
        }
    };

    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    public KeyboardAwareEditText(Context context) {
        super(context);
    }

    public KeyboardAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Methods
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    protected void updateCursorVisible(boolean keyboardShowing) {
        setCursorVisible(keyboardShowing);
    }

    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Overriden methods
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment and is undone in onDetachedFromWindow, so the
        // receiver is held only while the view is on screen.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(keyboardReceiver,
                new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardReceiver);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            // Calls setCursorVisible directly instead of updateCursorVisible, so subclass hooks
            // run only on broadcasts, not on focus changes.
            setCursorVisible(keyboardShowing);
            setActivated(keyboardShowing);
        } else {
            // Losing focus turns off the activated state but leaves cursor visibility as it was.
            setActivated(false);
        }
    }
}
