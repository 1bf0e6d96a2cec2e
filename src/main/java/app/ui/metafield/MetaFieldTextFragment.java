/*
 * Edits one info item as a text input whose keyboard, line count and validator depend on the
 * item's type. onCreateView builds the binding with a DONE action. setMetaField then applies the
 * type-specific settings and loads the value, so its settings override the ones from onCreateView.
 * Typing writes the trimmed text into metaField through a watcher, and getValue returns the
 * input's validate result.
 */
package app.ui.metafield;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding3.InputScrollBinding;

import cc.zenbefen.widget.block.Validator;
import cc.zenbefen.widget.themed.ThemedToolbar;

import model.orgsettings.OrgInfoItem;

import app.res.strings.OrgStrings;

import app.util.DimenUtils;

public class MetaFieldTextFragment extends MetaFieldFragment<OrgInfoItem> {

    private InputScrollBinding binding;

    /**
     * Writes the trimmed text into metaField on every edit, so the item holds the latest input
     * without a separate save step.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            metaField.setValue(s.toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };

    public static MetaFieldTextFragment newInstance(OrgInfoItem metaField) {
        MetaFieldTextFragment fragment = new MetaFieldTextFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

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
    public void setMetaField(OrgInfoItem metaField) {
        super.setMetaField(metaField);
        setToolbarTitle(binding.toolbar);
        // The watcher stays detached until the text is loaded. This keeps the load from being
        // written back, and a repeated setMetaField leaves one watcher rather than two.
        binding.inputLayout.getEditText().removeTextChangedListener(textWatcher);
        binding.inputLayout.setTitle(metaField.getName());
        binding.inputLayout.setRequired(metaField.isRequired());
        // The symbol limit is taken from the item's getDelay value.
        binding.inputLayout.setMaxSymbols(metaField.getDelay());

        EditText editText = binding.inputLayout.getEditText();
        //phone
        if (3 == metaField.getType()) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            binding.inputLayout.setInvalidError(getString(OrgStrings.phoneInvalidError));
            // A phone value must match the platform's Patterns.PHONE in full; this validator is
            // paired with the invalid-error text set just above.
            binding.inputLayout.setValidator(new Validator() {
                @Override
                public boolean matches(String str) {
                    return Patterns.PHONE.matcher(str).matches();
                }
            });
        }
        //long text
        else if (metaField.getType() == 0) {
            editText.setMinLines(5);
            editText.setMaxLines(7);
            editText.setGravity(Gravity.TOP | Gravity.START);
            // IME_NULL replaces the DONE action set in onCreateView. With the multi-line flag,
            // Enter inserts line breaks in this five-to-seven-line box.
            editText.setImeOptions(EditorInfo.IME_NULL);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        //short text
        else {
            // Every type other than 3 and 0 lands here, getting single-line text with sentence
            // capitalisation.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        // The text is loaded only after the input type and validator are set, and the watcher is
        // attached only after that.
        binding.inputLayout.setText(metaField.getValue());
        binding.inputLayout.getEditText().addTextChangedListener(textWatcher);
    }

    @Override
    public String getValue() {
        return binding.inputLayout.validate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = InputScrollBinding.inflate(inflater, container, false);
        setupToolbar(binding.toolbar);

        binding.inputLayout.setup();
        binding.inputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        binding.inputLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    // Leaves only when validation returns null, and only on a key-down event or an
                    // IME action with no event, so a single Enter press does not navigate back
                    // twice.
                    if (getValue() == null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                        requireActivity().onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });

        binding.appBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained fragment outlives the view, so the watcher is removed from the old
        // EditText.
        binding.inputLayout.getEditText().removeTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on each resume so typing can start at once.
        DimenUtils.showKeyboard(binding.inputLayout.getEditText(), requireActivity().getWindow());
    }
}
