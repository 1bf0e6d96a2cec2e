package app.emoji;

import android.content.Context;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.emoji.widget.EmojiEditTextHelper;

import app.res.styles.StyleAttrs;

public class EmojiEditText extends AppCompatEditText {

    /**
     * Lets init run only once per instance.
     */
    private boolean initialized;

    private EmojiEditTextHelper emojiEditTextHelper;

    public EmojiEditText(Context context) {
        super(context);
        // No attrs here, so the reader yields 0 and the max emoji count becomes 0.
        init(null, 0);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, StyleAttrs.DEFAULT_EDIT_TEXT_STYLE);
    }

    private void init(AttributeSet attrs, int defStyle) {
        if (!initialized) {
            initialized = true;

            EmojiMaxCountReader emojiMaxCountReader = new EmojiMaxCountReader(this, attrs, defStyle, 0);
            int maxEmojiCount = emojiMaxCountReader.getMaxEmojiCount();
            setMaxEmojiCount(maxEmojiCount);
            // Routes the listener the superclass already holds back through the override, so it
            // passes through the helper's b too.
            setKeyListener(super.getKeyListener());
        }
    }

    /**
     * Created on first use because overridden setters can run from the superclass constructor. The
     * field must keep no initializer; one would overwrite a helper built during that call with
     * null.
     */
    private EmojiEditTextHelper getEmojiEditTextHelper() {
        if (emojiEditTextHelper == null) {
            emojiEditTextHelper = new EmojiEditTextHelper(this);
        }
        return emojiEditTextHelper;
    }

    /**
     * Set the intended maximum number of emojis on input.
     *
     * @param maxEmojiCount maximum number of emoji on input
     */
    public void setMaxEmojiCount(int maxEmojiCount) {
        getEmojiEditTextHelper().setMaxEmojiCount(maxEmojiCount);
    }

    /**
     * Returns the maximum number of emojis intended on the input.
     *
     * @return the maximum number of emojis intended on the input.
     */
    public int getMaxEmojiCount() {
        return getEmojiEditTextHelper().getMaxEmojiCount();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Callers get whatever the helper returns for the superclass connection and outAttrs.
        return getEmojiEditTextHelper().onCreateInputConnection(ic, outAttrs);
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        // special case null to skip initialization
        keyListener = keyListener == null ? null : getEmojiEditTextHelper().getKeyListener(keyListener);
        // call super to set or unset
        super.setKeyListener(keyListener);
    }

}
