/*
 * Throws Commons Math's NullArgumentException for a null value; otherwise returns without effect.
 */
package math.check;

import org.apache.commons.math3.exception.NullArgumentException;

public final class NullCheck {
    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new NullArgumentException();
        }
    }
}
