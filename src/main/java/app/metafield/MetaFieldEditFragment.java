/*
 * Edits one SignUpField value on a phone-number style screen, giving the binding's views to
 * TextFieldFragment through its hook methods. The field arrives as a parcelable argument and is
 * read in onViewCreated. A text watcher writes every edit back into it, so getMetaField returns
 * the edited object. setFieldValue detaches that watcher while text is set programmatically, and
 * window insets pad the app bar and the bottom of the content.
 */
package app.metafield;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.generated.StringRes;
import app.signup.SignUpField;
import app.ui.binding4.PhoneNumberScreenBinding;
import app.util.DimenUtils;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

/**
 * Edits the value of a single meta field.
 */
public class MetaFieldEditFragment extends TextFieldFragment<PhoneNumberScreenBinding> {

    /**
     * Stores the field's current value under "field" and the whole field as a parcelable; only
     * "metaField" is read in this class.
     */
    public static MetaFieldEditFragment newInstance(SignUpField metaField) {
        MetaFieldEditFragment fragment = new MetaFieldEditFragment();

        Bundle args = new Bundle(2);
        args.putString("field", metaField.getValue());
        args.putParcelable("metaField", metaField);

        fragment.setArguments(args);

        return fragment;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Null until onViewCreated reads the argument; edits made before then are not
            // recorded.
            if (metaField != null) {
                metaField.setValue(s.toString());
            }
        }
    };

    private SignUpField metaField;

    @Override
    protected int getLayoutResId() {
        // Returns the scroll view's view id.
        return binding.scrollView.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @Override
    protected IconView getIcon() {
        return binding.iconView;
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    @Override
    public String getFieldValue() {
        return binding.phoneNumberLayout.getText();
    }

    @Override
    protected void setFieldValue(String value) {
        // Removing and then re-adding keeps a single registration of the watcher across repeated
        // calls. It also stops the programmatic text from being written into metaField. The
        // required flag is refreshed from the field each time.
        binding.phoneNumberLayout.getEditText().removeTextChangedListener(textWatcher);
        super.setFieldValue(value);
        if (metaField != null) {
            binding.phoneNumberLayout.setRequired(metaField.isRequired());
        }
        binding.phoneNumberLayout.getEditText().addTextChangedListener(textWatcher);
    }

    @Override
    public ThemedEditText getEditText() {
        return binding.phoneNumberLayout.getEditText();
    }

    @Override
    protected PhoneNumberScreenBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        PhoneNumberScreenBinding binding = PhoneNumberScreenBinding.inflate(inflater, container, false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        binding.phoneNumberLayout.setup();

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // The top inset becomes app-bar padding so the toolbar sits below the status bar.
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);

                // Bottom padding is rebuilt from a fixed 16 dp on each pass, so repeated inset
                // passes do not add up; for example, a 48 px bottom inset gives 16 dp in pixels
                // plus 48.
                binding.contentLayout.setPadding(
                        binding.contentLayout.getPaddingLeft(),
                        binding.contentLayout.getPaddingTop(),
                        binding.contentLayout.getPaddingRight(),
                        DimenUtils.dpToPx(16.0F, view.getContext())
                                + insets.getSystemWindowInsetBottom());

                return insets;
            }
        });
        return binding;
    }

    public SignUpField getMetaField() {
        return metaField;
    }

    public String getValue() {
        return binding.phoneNumberLayout.getText();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Read before super.onViewCreated, so the field is already set if that call reaches
            // setFieldValue or the watcher.
            metaField = args.getParcelable("metaField");
        }

        super.onViewCreated(view, savedInstanceState);

        // Asks for a fresh inset pass so the listener set in createBinding runs for this view.
        ViewCompat.requestApplyInsets(view);

        if (metaField != null) {
            binding.toolbar.setTitle(getString(StringRes.edit_meta_field_title, metaField.getName()));
        }
    }

}
