// Stand-in for androidx.emoji.widget.EmojiEditTextHelper (androidx.emoji is not served by the
// registry): keeps the max emoji count and hands key listener and input connection through.
package androidx.emoji.widget;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class EmojiEditTextHelper {
    private int maxEmojiCount = Integer.MAX_VALUE;

    public EmojiEditTextHelper(EditText editText) {
    }

    public KeyListener getKeyListener(KeyListener keyListener) {
        return keyListener;
    }

    public int getMaxEmojiCount() {
        return maxEmojiCount;
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
        return inputConnection;
    }

    public void setMaxEmojiCount(int maxEmojiCount) {
        if (maxEmojiCount < 0) throw new IllegalArgumentException("maxEmojiCount should be greater than 0");
        this.maxEmojiCount = maxEmojiCount;
    }
}
