/*
 * Edits one text value. A TextWatcher copies the input's text into metaField on every change and
 * notifies a MetaFieldListener parent when the field is required and non-empty. bind detaches the
 * watcher while it configures the input and sets its text. For kind 0 fields, bind also ensures a
 * HostnameFilter is the last input filter.
 */
package app.metafield2;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import org.apache.commons.lang3.ArrayUtils;

import app.filters.HostnameFilter;

import app.binding5.PhoneFormBinding;

import app.model.meta.SignUpFormField;

public class PhoneMetaFieldFragment extends BaseMetaFieldFragment<SignUpFormField> {

    private PhoneFormBinding binding;

    /**
     * A final field, so bind and onDestroyView remove the same instance that was added.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the widget's text rather than the Editable passed in, and stores it untrimmed,
            // unlike the address watchers.
            metaField.setValue(binding.phoneInput.getText());
            if (metaField.isRequired() && metaField.getValue().length() > 0) {
                if (getParentFragment() instanceof MetaFieldListener) {
                    ((MetaFieldListener) getParentFragment()).onMetaFieldEdited(metaField);
                }
            }
        }
    };

    public static PhoneMetaFieldFragment newInstance(SignUpFormField metaField) {
        PhoneMetaFieldFragment fragment = new PhoneMetaFieldFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("metaField", metaField);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    ThemedButton getButton() {
        return binding.submitButton;
    }

    @Override
    ThemedTextView getTitleView() {
        return binding.hintText;
    }

    @Override
    public void bind(SignUpFormField metaField) {
        super.bind(metaField);
        EditText editText = binding.phoneInput.getEditText();
        // Removed before the value is set, so bind's own setText does not echo into metaField or
        // notify the parent, and repeated binds do not stack the watcher.
        editText.removeTextChangedListener(textWatcher);
        binding.phoneInput.setRequired(metaField.isRequired());
        binding.phoneInput.setTitle(metaField.getName());
        if (metaField.getKind() == 0) {
            InputFilter filter;
            int index;
            int size;
            InputFilter[] filters = editText.getFilters();
            // Drop an existing HostnameFilter before adding a new one
            size = filters.length;
            // size ends as the index of the first HostnameFilter, or filters.length when there is
            // none. For [LengthFilter, HostnameFilter] it is 1, so that entry is removed and a
            // fresh one appended. For [LengthFilter] it is 1, which equals the length, so the
            // array just gains one filter.
            for (index = 0; index < filters.length; index++) {
                filter = filters[index];
                if (filter instanceof HostnameFilter) {
                    size = index;
                    break;
                }
            }
            editText.setFilters(ArrayUtils.add(size < filters.length ? ArrayUtils.remove(filters, size) : filters, new HostnameFilter()));
        }
        binding.phoneInput.setText(metaField.getValue());
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    protected boolean isSaveAllowed() {
        return binding.phoneInput.validate() == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PhoneFormBinding.inflate(inflater, container, false);
        binding.phoneInput.setup();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the watcher so the discarded EditText no longer writes into metaField.
        binding.phoneInput.getEditText().removeTextChangedListener(textWatcher);
    }
}
