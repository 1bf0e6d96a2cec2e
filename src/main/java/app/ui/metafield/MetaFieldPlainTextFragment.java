/*
 * Edits one info item as a single text input and keeps the item's value in step with what is
 * typed. onCreateView sets up the input and its editor action. setMetaField then fills in the
 * title, the required flag and the text, and attaches the watcher. getValue returns the input's
 * validate result, and the editor action also uses that result to decide whether to leave the
 * screen.
 */
package app.ui.metafield;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding3.PhoneNumberFormBinding;

import cc.zenbefen.widget.themed.ThemedToolbar;

import model.orgsettings.OrgInfoItem;

import app.util.DimenUtils;

public class MetaFieldPlainTextFragment extends MetaFieldFragment<OrgInfoItem> {

    private PhoneNumberFormBinding binding;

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

    public static MetaFieldPlainTextFragment newInstance(OrgInfoItem metaField) {
        MetaFieldPlainTextFragment fragment = new MetaFieldPlainTextFragment();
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
        // Removing the watcher before setText stops the load from writing back, and stops a second
        // copy from being attached when setMetaField is called again.
        binding.phoneNumber.getEditText().removeTextChangedListener(textWatcher);
        binding.phoneNumber.setTitle(metaField.getName());
        binding.phoneNumber.setRequired(metaField.isRequired());
        binding.phoneNumber.setText(metaField.getValue());
        binding.phoneNumber.getEditText().addTextChangedListener(textWatcher);
    }

    @Override
    public String getValue() {
        return binding.phoneNumber.validate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PhoneNumberFormBinding.inflate(inflater, container, false);
        setupToolbar(binding.toolbar);

        binding.phoneNumber.setup();
        binding.phoneNumber.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        binding.phoneNumber.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO, DONE and IME_NULL are all consumed; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    // Leaves only when validation returns null, and only on a key-down event or an
                    // IME action with no event. One Enter press therefore produces one back
                    // navigation rather than one for down and one for up.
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
        binding.phoneNumber.getEditText().removeTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on each resume so typing can start at once.
        DimenUtils.showKeyboard(binding.phoneNumber.getEditText(), requireActivity().getWindow());
    }

}
