/*
 * Edits a FullNameGroup through two text inputs, emailInput for the first value and phoneInput for
 * the second. Each value has its own required flag. onCreateView configures both inputs once per
 * view, with person-name input types with capitalised words, a DottedNameFilter, and length limits
 * from AppSettings for 11 and 12. bind fills the inputs from the group and reattaches one watcher
 * per input, each writing its text back and notifying a MetaFieldListener parent. Saving requires
 * both inputs to be free of errors.
 */
package app.metafield2;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.AppSettings;

import app.filters.DottedNameFilter;

import org.apache.commons.lang3.ArrayUtils;

import app.binding5.InputFormBinding;

import app.model.meta.FullNameGroup;

public class TwoFieldMetaFragment extends BaseMetaFieldFragment<FullNameGroup> {

    private InputFormBinding binding;

    private final TextWatcher firstWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The first value is trimmed before storing, whereas the second watcher stores its
            // text as typed, so spaces there are kept.
            metaField.setFirstValue(s.toString().trim());
            // Only non-empty text in a required first input reaches the parent; clearing it
            // updates the group silently.
            if (metaField.isFirstRequired() && metaField.getFirstValue().length() > 0) {
                Fragment parent = getParentFragment();
                if (parent instanceof MetaFieldListener) {
                    ((MetaFieldListener) parent).onMetaFieldEdited(metaField);
                }
            }
        }
    };

    private final TextWatcher secondWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            metaField.setSecondValue(s.toString());
            // Same rule as the first input, using the second value and its required flag.
            if (metaField.isSecondRequired() && metaField.getSecondValue().length() > 0) {
                Fragment parent = getParentFragment();
                if (parent instanceof MetaFieldListener) {
                    ((MetaFieldListener) parent).onMetaFieldEdited(metaField);
                }
            }
        }
    };

    public TwoFieldMetaFragment() {
    }

    public static TwoFieldMetaFragment newInstance(FullNameGroup metaField) {
        TwoFieldMetaFragment fragment = new TwoFieldMetaFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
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
    protected boolean isSaveAllowed() {
        // An error on either input stops the base class's submit.
        return binding.emailInput.getError() == null
                && binding.phoneInput.getError() == null;
    }

    @Override
    public void bind(FullNameGroup metaField) {
        super.bind(metaField);

        // Each watcher is removed before setText so that filling the input does not write back
        // into the group or notify the parent, and it is attached again after the required flag is
        // set.
        binding.emailInput.getEditText().removeTextChangedListener(firstWatcher);
        binding.emailInput.setText(metaField.getFirstValue());
        binding.emailInput.setRequired(metaField.isFirstRequired());
        binding.emailInput.getEditText().addTextChangedListener(firstWatcher);

        binding.phoneInput.getEditText().removeTextChangedListener(secondWatcher);
        binding.phoneInput.setText(metaField.getSecondValue());
        binding.phoneInput.setRequired(metaField.isSecondRequired());
        binding.phoneInput.getEditText().addTextChangedListener(secondWatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = InputFormBinding.inflate(inflater, container, false);

        // Limits, input types and filters are set here rather than in bind, so they stay the same
        // whatever group is bound later in this view's life.
        binding.emailInput.setMaxSymbols(AppSettings.SignUpMetaField.getSymbolsLimit(11));
        binding.emailInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        // Appending keeps any filters the EditText already has; this runs once per created view,
        // so rebinding does not add more.
        binding.emailInput.getEditText().setFilters(
                ArrayUtils.add(binding.emailInput.getEditText().getFilters(), new DottedNameFilter()));
        binding.emailInput.clearError();

        binding.phoneInput.setMaxSymbols(AppSettings.SignUpMetaField.getSymbolsLimit(12));
        binding.phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        binding.phoneInput.getEditText().setFilters(
                ArrayUtils.add(binding.phoneInput.getEditText().getFilters(), new DottedNameFilter()));
        binding.phoneInput.clearError();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both watchers come off the old EditTexts so that edits after the view is gone no longer
        // touch metaField.
        binding.emailInput.getEditText().removeTextChangedListener(firstWatcher);
        binding.phoneInput.getEditText().removeTextChangedListener(secondWatcher);
    }
}
