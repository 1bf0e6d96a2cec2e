/*
 * Filters text entering a field so only letters, digits and space characters remain, dropping
 * every other character from the inserted range.
 */
package app.filters;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * InputFilter that keeps only letters, digits and spaces.
 */

public class AlphanumericFilter implements InputFilter {

    /**
     * Protected so subclasses can widen the set; HostnameFilter adds dots and hyphens. isSpaceChar
     * accepts Unicode space separators but not tabs or line breaks.
     */
    protected boolean isAllowedChar(char c) {
        return Character.isLetterOrDigit(c)
                || Character.isSpaceChar(c);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Sized to the inserted range, the most that can be kept; example: inserting "a#b 1"
        // yields "ab 1".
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
