/*
 * Edits a single-value sign-up field through one text input. bind clears the input's error,
 * applies the field's name, required flag and length limits, and configures the EditText per id.
 * It then adds a HostnameFilter for kind 0 and shows the stored value. The text watcher is
 * detached during that setup and attached last, so only later user edits write the trimmed text
 * into metaField and notify a MetaFieldListener parent. The base class's button reports the field
 * only while the input shows no error.
 */
package app.metafield2;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.filters.DottedNameFilter;

import org.apache.commons.lang3.ArrayUtils;

import app.launcher.ResetPasswordStrings;

import app.binding5.InputScreenBinding;

import app.model.meta.SignUpFormField;

import app.filters.HostnameFilter;

/**
 * Single text input for a SignUpFormField. The input type, filters and validator are chosen in bind
 * from the field id.
 */
public class TextMetaFieldFragment extends BaseMetaFieldFragment<SignUpFormField> {

    /**
     * Assigned in onCreateView; bind and both view getters read it, so bind is only usable after
     * inflation, which holds when onViewCreated calls it.
     */
    private InputScreenBinding binding;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The stored value is trimmed, so typing "  Ann " saves "Ann". metaField is updated on
            // every edit, even when the parent is not told.
            metaField.setValue(s.toString().trim());

            // The parent hears only about non-empty edits of required fields; clearing a required
            // field, or editing an optional one, changes metaField silently.
            if (metaField.isRequired()
                    && metaField.getValue().length() > 0) {
                Fragment parent = getParentFragment();
                if (parent instanceof MetaFieldListener) {
                    ((MetaFieldListener) parent).onMetaFieldEdited(metaField);
                }
            }
        }
    };

    public TextMetaFieldFragment() {
    }

    private static boolean isPhoneNumber(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    public static TextMetaFieldFragment newInstance(SignUpFormField metaField) {
        TextMetaFieldFragment fragment = new TextMetaFieldFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    ThemedButton getButton() {
        return binding.button;
    }

    @Override
    ThemedTextView getTitleView() {
        return binding.title;
    }

    @Override
    public void bind(SignUpFormField metaField) {
        super.bind(metaField);

        EditText editText = binding.input.getEditText();
        // Removed first so that setText further down does not write the stored value back into
        // metaField or notify the parent.
        editText.removeTextChangedListener(textWatcher);

        binding.input.clearError();
        binding.input.setTitle(metaField.getName());
        binding.input.setRequired(metaField.isRequired());
        binding.input.setMinSymbols(metaField.getMinLength());
        binding.input.setMaxSymbols(metaField.getMaxLength());

        // input setup depends on the meta field id
        switch (metaField.getId()) {
            // Id 1 becomes a multi-line area of five to seven lines with text anchored top-start,
            // and IME_NULL requests no special editor action.
            case 1:
                editText.setMinLines(5);
                editText.setMaxLines(7);
                editText.setGravity(Gravity.TOP | Gravity.START);
                editText.setImeOptions(EditorInfo.IME_NULL);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
            case 7:
            case 18:
            case 40:
                // Phone ids get phone input, as-you-type number formatting, the invalid-phone
                // message and a validator that matches Patterns.PHONE.
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                binding.input.setInvalidError(getString(ResetPasswordStrings.invalidPhoneNumber));
                binding.input.setValidator(phone -> isPhoneNumber(phone));
                break;
            case 11:
            case 12:
            case 30:
            case 31:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                // ArrayUtils.add returns a new array with the filter appended, so the filters the
                // EditText already has stay in place.
                editText.setFilters(ArrayUtils.add(editText.getFilters(), new DottedNameFilter()));
                break;
            case 32:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                editText.setFilters(ArrayUtils.add(editText.getFilters(), new DottedNameFilter()));
                break;
            case 33:
                // Id 33 keeps whatever input type the EditText currently has and only appends a
                // HostnameFilter.
                editText.setFilters(ArrayUtils.add(editText.getFilters(), new HostnameFilter()));
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
        }

        // Example: filters [A, Hostname] give pos 1, the old one is removed and a new one is
        // appended, giving [A, Hostname]; filters [A, B] give pos 2, equal to the length, so
        // nothing is removed and the result is [A, B, Hostname]. Only the first existing
        // HostnameFilter is replaced.
        if (metaField.getKind() == 0) {
            InputFilter[] filters = editText.getFilters();
            int pos = 0;
            for (InputFilter filter : filters) {
                if (filter instanceof HostnameFilter) {
                    break;
                }
                pos++;
            }
            // an existing hostname filter is replaced by a new one at the end
            editText.setFilters(
                    ArrayUtils.add(
                            pos < filters.length ? ArrayUtils.remove(filters, pos) : filters,
                            new HostnameFilter()
                    )
            );
        }

        // Set while the watcher is still detached; attaching it on the next line means only later
        // edits reach metaField.
        binding.input.setText(metaField.getValue());
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    protected boolean isSaveAllowed() {
        // Reads the input's current error, so any error shown on the input blocks the submit in
        // the base class.
        return binding.input.getError() == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = InputScreenBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached so the old EditText no longer calls into this fragment once its view is
        // destroyed.
        binding.input.getEditText().removeTextChangedListener(textWatcher);
    }
}
