// Stand-in for androidx.emoji.widget.EmojiTextViewHelper (androidx.emoji is not served by the
// registry): with EmojiCompat passing text through, the text view keeps its own filters and caps.
package androidx.emoji.widget;

import android.text.InputFilter;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    private final TextView textView;

    public EmojiTextViewHelper(TextView textView) {
        this.textView = textView;
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }

    public void setAllCaps(boolean allCaps) {
    }

    public void updateTransformationMethod() {
    }
}
