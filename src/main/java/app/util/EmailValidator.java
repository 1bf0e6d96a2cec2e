/*
 * Returns false for null or empty input, otherwise whether the whole string matches
 * Patterns.EMAIL_ADDRESS.
 */
package app.util;

import android.text.TextUtils;
import android.util.Patterns;

public final class EmailValidator {
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }
}
