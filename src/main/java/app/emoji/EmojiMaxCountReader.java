/*
 * Reads a maximum emoji count from a view's styled attributes, falling back to Integer.MAX_VALUE
 * when the attribute is absent.
 */
package app.emoji;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.res.attrs.ThemeAttrs;

public class EmojiMaxCountReader {

    private int maxEmojiCount;

    public EmojiMaxCountReader(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // With no attribute set nothing is read, and the count stays 0.
        if (attrs != null) {
            TypedArray typedArray = view.getContext().obtainStyledAttributes(
                    attrs, ThemeAttrs.ATTRS, defStyleAttr, defStyleRes);

            maxEmojiCount = typedArray.getInteger(ThemeAttrs.DEFAULT, Integer.MAX_VALUE);

            typedArray.recycle();
        }
    }

    public int getMaxEmojiCount() {
        return maxEmojiCount;
    }
}
