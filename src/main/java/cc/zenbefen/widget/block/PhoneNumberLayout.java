package cc.zenbefen.widget.block;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;

/**
 * Field for a phone number: phone keyboard, and the text must look like a phone number.
 */
public class PhoneNumberLayout extends InputLayout {

    public PhoneNumberLayout(Context context) {
        this(context, null);
    }

    public PhoneNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        setValidator(text -> Patterns.PHONE.matcher(text).matches());
    }
}
