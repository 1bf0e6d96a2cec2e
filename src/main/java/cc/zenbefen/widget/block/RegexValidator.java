package cc.zenbefen.widget.block;

import android.util.Patterns;

/**
 * With optional set, an empty string passes. Otherwise the whole value must match
 * Patterns.IP_ADDRESS, and a null value throws.
 */
public final class RegexValidator implements Validator {

    private boolean optional;

    public RegexValidator() {
        this(false);
    }

    public RegexValidator(boolean optional) {
        this.optional = optional;
    }

    @Override
    public boolean matches(String value) {
        if (optional && value.length() == 0) {
            return true;
        }
        return Patterns.IP_ADDRESS.matcher(value).matches();
    }
}
