/*
 * Makes the field required and swaps in a password edit field through the createEditText hook that
 * the parent constructor calls.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.widget.themed.PasswordThemedEditText;
import cc.zenbefen.widget.themed.ThemedEditText;

/**
 * Required password field.
 */
public class PasswordLayout extends InputLayout {

    public PasswordLayout(Context context) {
        this(context, null);
    }

    public PasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the parent constructor returns, so an empty password fails check() with the
        // empty error.
        setRequired(true);
    }

    @Override
    protected ThemedEditText createEditText(Context context) {
        return new PasswordThemedEditText(context);
    }

    @Override
    public PasswordThemedEditText getEditText() {
        return (PasswordThemedEditText) super.getEditText();
    }

    /**
     * The text when it passes validation, else null; no error is shown.
     */
    public String getValidatedText() {
        String text = getText();
        // Uses check() rather than validate(), so no error is shown and the listener is not
        // notified. Empty text returns null because the field is required.
        return check(text) == null ? text : null;
    }
}
