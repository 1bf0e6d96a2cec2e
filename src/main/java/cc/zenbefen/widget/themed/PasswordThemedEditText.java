/*
 * A themed EditText set to hide its input as a password, which reports the text length to an
 * optional listener after each edit. One TextWatcher is added at construction and only its
 * afterTextChanged step is used. That step reads the listener field on each call, so the listener
 * can be set or replaced at any time.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Themed EditText for passwords: hidden input, and a listener told the new length on each change.
 */
public class PasswordThemedEditText extends ThemedEditText {

    public interface OnPasswordChangeListener {
        /**
         * The argument is the length of the text after the edit, 0 when the field has been
         * emptied.
         */
        void onPasswordChanged(int code);
    }

    private OnPasswordChangeListener passwordListener;

    public PasswordThemedEditText(Context context) {
        super(context);
        init();
    }

    public PasswordThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The password variation only takes effect together with TYPE_CLASS_TEXT, which is why
        // both flags are set.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordListener != null) {
                    passwordListener.onPasswordChanged(s.length());
                }
            }
        });
    }

    public void setOnPasswordChangeListener(OnPasswordChangeListener listener) {
        this.passwordListener = listener;
    }
}
