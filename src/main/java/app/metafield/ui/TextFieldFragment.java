/*
 * Text meta field input that, when the field carries a non-empty regular expression, gets a
 * validator accepting only input the expression matches in full.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.text.TextUtils;

import logging.Logger2;
import app.metafield.res.Layouts;

import com.zenbefen.android.model.device.metafields.TextMetaField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextFieldFragment extends TextMetaFieldFragment<TextMetaField> {

    /**
     * The whole value must match: for \d+ the input 12 passes and 12a fails. A pattern that fails
     * to compile is logged and every value is then accepted.
     */
    private static boolean matchesRegex(String regex, String value) {
        Pattern pattern = null;

        try {
            pattern = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            Logger2.logError("TextMetaField", "validate", e);
        }

        if (pattern != null) {
            Matcher matcher = pattern.matcher(value);
            return matcher.matches();
        }

        return true;
    }

    public static TextFieldFragment newInstance(int dashId, TextMetaField field) {
        TextFieldFragment fragment = new TextFieldFragment();

        Bundle args = new Bundle(2);
        args.putInt("deviceId", dashId);
        args.putParcelable("metaField", field);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return Layouts.metafield_text;
    }

    @Override
    protected void bindMetaField(TextMetaField textMetaField) {
        super.bindMetaField(textMetaField);
        final String regex = textMetaField.getValidationRegExp();
        if (!TextUtils.isEmpty(regex)) {
            // The pattern is compiled on every validation call, not once at bind time.
            getInputLayout().setValidator(input -> matchesRegex(regex, input));
        }
    }
}
