/*
 * Filters text entering a field so only letters, spaces, hyphens and apostrophes remain; digits
 * and other punctuation are removed from the inserted range.
 */
package app.filters;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * InputFilter that keeps only letters, spaces, hyphens and apostrophes.
 */

public class PersonNameFilter implements InputFilter {

    /**
     * Only the ASCII apostrophe is accepted; typographic quote marks are neither letters nor
     * spaces and are dropped.
     */
    protected boolean isAllowedChar(char c) {
        return Character.isLetter(c)
                || Character.isSpaceChar(c)
                || '-' == c
                || '\'' == c;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: typing "O'Neil3" yields "O'Neil"; when nothing is dropped the method returns
        // null before any span copying.
        StringBuilder result = new StringBuilder(end - start);
        boolean allAllowed = true;

        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isAllowedChar(c)) {
                result.append(c);
            } else {
                allAllowed = false;
            }
        }

        // null keeps the original input unchanged
        if (allAllowed) return null;

        if (source instanceof Spanned) {
            SpannableString sp = new SpannableString(result);
            TextUtils.copySpansFrom((Spanned) source, start, result.length(), null, sp, 0);
            return sp;
        } else {
            return result;
        }
    }

}
