/*
 * Runs under Robolectric and checks that EmailValidator.isValidEmail passes one ordinary address
 * while empty, null and domain-less input all fail.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in and sign-up forms accept only a well-formed e-mail address. */
@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {
    @Test
    public void acceptsAddressRejectsEmptyAndMalformed() {
        assertTrue(EmailValidator.isValidEmail("user@example.com"));
        assertFalse(EmailValidator.isValidEmail(""));
        // A null argument must return false, not throw.
        assertFalse(EmailValidator.isValidEmail(null));
        assertFalse(EmailValidator.isValidEmail("user@"));
    }
}
