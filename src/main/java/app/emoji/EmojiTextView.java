/*
 * A text view that passes its all-caps setting and input filters through the AndroidX
 * EmojiTextViewHelper, and has the helper update its transformation method once at construction.
 */
package app.emoji;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji.widget.EmojiTextViewHelper;

public class EmojiTextView extends AppCompatTextView {

    private boolean initialized;

    private EmojiTextViewHelper emojiTextViewHelper;

    public EmojiTextView(Context context) {
        super(context);
        init();
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (!initialized) {
            initialized = true;

            getEmojiTextViewHelper().updateTransformationMethod();
        }

    }

    private EmojiTextViewHelper getEmojiTextViewHelper() {
        // The helper is created on first use rather than in a field initializer, so any call that
        // arrives before init still gets a helper.
        if (emojiTextViewHelper == null) {
            emojiTextViewHelper = new EmojiTextViewHelper(this);
        }
        return emojiTextViewHelper;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        getEmojiTextViewHelper().setAllCaps(allCaps);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The helper returns the filter array to install, and the superclass then applies it.
        filters = getEmojiTextViewHelper().getFilters(filters);
        super.setFilters(filters);
    }
}
