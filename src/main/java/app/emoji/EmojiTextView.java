package app.emoji;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji.widget.f_2;

public class EmojiTextView extends AppCompatTextView {

    private boolean initialized;

    private f_2 emojiTextViewHelper;

    public EmojiTextView(Context context) {
        super(context);
        init();
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs once; the flag keeps a second call from repeating c.
     */
    private void init() {
        if (!initialized) {
            initialized = true;

            getEmojiTextViewHelper().c();
        }

    }

    /**
     * Lazy, since overridden setters can run from the superclass constructor before this field
     * could be set.
     */
    private f_2 getEmojiTextViewHelper() {
        if (emojiTextViewHelper == null) {
            emojiTextViewHelper = new f_2(this);
        }
        return emojiTextViewHelper;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        // The helper is told only after super has applied the setting.
        getEmojiTextViewHelper().b(allCaps);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // Filters go through the helper first, so super stores the helper's array.
        filters = getEmojiTextViewHelper().a(filters);
        super.setFilters(filters);
    }
}
