/*
 * Edit screen for one sign-up field, whose input rules follow the SignUpField given to
 * newInstance. The field travels in the arguments under "metaField" and its value under "field".
 * onViewCreated reads metaField first and then lets the base restore the value, which runs
 * setFieldValue to fill the text and configure the editor by the field's id. A text watcher then
 * copies every edit into metaField, and getTextValue hands checking to the input layout's
 * validation.
 */
package app.metafield;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.Validator;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

import org.apache.commons.lang3.ArrayUtils;

import app.filters.DottedNameFilter;
import app.filters.HostnameFilter;
import generated.Strings;
import app.signup.SignUpField;
import app.ui.binding4.InputScreenBinding;
import app.util.DimenUtils;

public class InputFieldFragment extends TextFieldFragment<InputScreenBinding> {

    /**
     * metaField may be null; then "field" is stored as null, so nothing is restored from the
     * arguments and the editor keeps its defaults.
     */
    public static InputFieldFragment newInstance(SignUpField metaField) {
        InputFieldFragment fragment = new InputFieldFragment();

        Bundle bundle = new Bundle(2);
        bundle.putString("field", metaField != null ? metaField.getValue() : null);
        bundle.putParcelable("metaField", metaField);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Read from the arguments in onViewCreated; when null, setFieldValue only sets text and the
     * watcher writes nowhere.
     */
    private SignUpField metaField;

    @Override
    protected int getLayoutResId() {
        return binding.scrollView.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    @Override
    protected IconView getIcon() {
        return binding.iconView;
    }

    @Override
    public String getFieldValue() {
        // Trimmed, so leading and trailing spaces are neither saved into outState nor reported to
        // callers.
        return binding.inputLayout.getText().trim();
    }

    @Override
    protected void setFieldValue(String value) {
        // The watcher is detached while text and setup change, so restoring a value is not echoed
        // into metaField, and it is added exactly once again at the end even when this runs
        // repeatedly.
        binding.inputLayout.getEditText().removeTextChangedListener(textWatcher);
        super.setFieldValue(value);

        if (metaField != null) {
            binding.inputLayout.setRequired(metaField.isRequired());

            // input type, filters and autofill depend on the kind of field
            EditText editText = binding.inputLayout.getEditText();
            // Setup by field id: 0 and 2 append a DottedNameFilter to the existing filters, 3
            // appends a HostnameFilter, 6 switches to phone input with formatting and validation,
            // and 4 uses plain text. Any other id keeps the person-name type set in createBinding.
            switch (metaField.getId()) {
                case 0:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    editText.setFilters(ArrayUtils.add(editText.getFilters(), new DottedNameFilter()));
                    // Autofill hints and importance exist only from API 26 (O), so older devices
                    // skip this part.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        editText.setAutofillHints("name");
                        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
                    }
                    break;
                case 1:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        editText.setAutofillHints("emailAddress");
                        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
                    }
                    break;
                case 2:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    editText.setFilters(ArrayUtils.add(editText.getFilters(), new DottedNameFilter()));
                    break;
                case 3:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    editText.setFilters(ArrayUtils.add(editText.getFilters(), new HostnameFilter()));
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        editText.setAutofillHints("username");
                        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
                    }
                    break;
                case 6:
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

                    // The validator accepts text only when Patterns.PHONE matches the whole
                    // string, not just part of it; the invalid-phone message is supplied for text
                    // it rejects.
                    binding.inputLayout.setInvalidError(getString(Strings.errorInvalidPhone));
                    binding.inputLayout.setValidator(new Validator() {
                        @Override
                        public boolean matches(String value) {
                            return Patterns.PHONE.matcher(value).matches();
                        }
                    });
                    break;
                case 4: {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                }
                default:
                    break;
            }
        }

        // Reattached only after setup, so from here on only edits reach metaField.
        binding.inputLayout.getEditText().addTextChangedListener(textWatcher);
    }

    @Override
    public ThemedEditText getEditText() {
        return binding.inputLayout.getEditText();
    }

    @Override
    protected InputScreenBinding createBinding(final LayoutInflater inflater, final ViewGroup container) {
        // Inflated unattached, because the fragment framework adds the returned root to container
        // itself.
        final InputScreenBinding screen = InputScreenBinding.inflate(inflater, container, false);

        // Default input type; setFieldValue may replace it once metaField's id is known.
        screen.inputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        screen.toolbar.setIconFontNavigationIcon();
        screen.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        // Pads the app bar by the top system inset, and the content by the bottom inset plus 16dp
        // converted to pixels, so nothing sits under the status or navigation bar. The 16dp keeps
        // a margin even when the bottom inset is zero.
        screen.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View root, WindowInsets insets) {
                screen.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                screen.contentLayout.setPadding(screen.contentLayout.getPaddingLeft(),
                        screen.contentLayout.getPaddingTop(),
                        screen.contentLayout.getPaddingRight(),
                        insets.getSystemWindowInsetBottom()
                                + DimenUtils.dpToPx(16.0F, root.getContext()));
                // Returned as received, not consumed, so child views still get the same insets.
                return insets;
            }
        });
        return screen;
    }

    /**
     * Copies each edited text into metaField untrimmed; getFieldValue trims only on read.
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
            if (metaField != null) {
                metaField.setValue(s.toString());
            }
        }
    };

    public SignUpField getMetaField() {
        return metaField;
    }

    /**
     * Hands checking to inputLayout.validate(), including the phone validator set for id 6, unlike
     * getFieldValue, which reads the text unchecked.
     */
    public String getTextValue() {
        return binding.inputLayout.validate();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // metaField must be read before super.onViewCreated, because the base's restore calls
        // setFieldValue, which configures the editor from metaField; in the other order the
        // id-based setup would be skipped on first display.
        Bundle args = getArguments();
        if (args != null) {
            metaField = args.getParcelable("metaField");
        }

        super.onViewCreated(view, savedInstanceState);

        // Asks for insets to be dispatched now, so the listener set in createBinding pads the
        // views right away.
        ViewCompat.requestApplyInsets(view);

        //update title
        if (metaField != null) {
            // The title is formatted with the field's name; without a metaField the layout's own
            // title stays.
            binding.toolbar.setTitle(getString(Strings.editFieldTitle, metaField.getName()));
        }
    }
}
