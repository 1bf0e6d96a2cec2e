/*
 * Colours each occurrence of four fixed template placeholders after every text change. Span
 * objects are kept between calls and reused in order, and the array only grows. Each pass
 * therefore removes all earlier spans first, then sets as many as it needs.
 */
package app.ui.text;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import org.apache.commons.lang3.ArrayUtils;

public class PlaceholderColorWatcher implements TextWatcher {

    private final int color;
    private final String[] placeholders = new String[] {
            "{DEVICE_NAME}", "{ORG_NAME}", "{PRODUCT_NAME}", "{TRIGGER_VALUE}"
    };

    private ForegroundColorSpan[] spans = new ForegroundColorSpan[0];

    public PlaceholderColorWatcher(@ColorInt int color) {
        this.color = color;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All spans from the previous pass are removed first, so any not reused below do not stay
        // over text that no longer holds a placeholder.
        for (ForegroundColorSpan span : spans) {
            s.removeSpan(span);
        }
        int spanIndex = 0;
        final String template = s.toString();
        for (String placeholder : placeholders) {
            int start = template.indexOf(placeholder);
            // Each search resumes at the end of the previous match, so matches never overlap; "Hi
            // {ORG_NAME} and {ORG_NAME}" gives ranges 3..13 and 18..28.
            while (start >= 0) {
                int end = start + placeholder.length();
                ForegroundColorSpan span;
                // A new span is created only once the kept ones run out, and it is appended for
                // reuse in later passes.
                if (spanIndex >= spans.length) {
                    span = new ForegroundColorSpan(color);
                    spans = ArrayUtils.add(spans, span);
                } else {
                    span = spans[spanIndex];
                }
                s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = template.indexOf(placeholder, end);
                spanIndex++;
            }
        }
    }

}
