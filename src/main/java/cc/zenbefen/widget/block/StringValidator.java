/*
 * Accepts a value only when EmailValidator.isValidEmail judges it a valid email address.
 */
package cc.zenbefen.widget.block;

import app.util.EmailValidator;

public final class StringValidator implements Validator {

    @Override
    public boolean matches(String value) {
        return EmailValidator.isValidEmail(value);
    }
}
