/*
 * Keeps one colour span on the first case-insensitive match of "/value/" in the edited text and
 * moves it after every edit.
 */
package app.text.highlight;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours the first /value/ placeholder of a format text with the given span.
 */
public final class HighlightTextWatcher implements TextWatcher {

    private final Pattern pattern = Pattern.compile("/value/", Pattern.CASE_INSENSITIVE);
    private final ForegroundColorSpan span;

    public HighlightTextWatcher(ForegroundColorSpan span) {
        this.span = span;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing the span first matters when there is no match, for example after the
        // placeholder is deleted. The text then ends up uncoloured instead of keeping the old
        // range.
        s.removeSpan(span);
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            // With EXCLUSIVE_EXCLUSIVE, text typed at either edge of the placeholder does not take
            // the colour.
            s.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
