/*
 * Collects a single name from the user and delivers it to the hosting activity through
 * PickerCallbacks.onTextConfirmed. The save button, the keyboard's Go action and a hardware Enter
 * all funnel into submit, which validates the text before hiding the keyboard and calling back.
 * The typed text survives recreation by being written under the key "name" in onSaveInstanceState
 * and restored in onViewCreated. onCreateView must have run before the configuration and inset
 * callbacks, which use the binding and the PercentWidthLayout helper.
 */
package app.ui.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.ids.LayoutIds;
import ids.StringIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import app.binding2.InputButtonBinding;

import app.dialog2.ThemedFragment;

import app.ui.ThemedActivity;

import app.menu.PercentWidthLayout;

import app.util.DimenUtils;

public class TextInputFragment extends ThemedFragment {

    private PercentWidthLayout windowHelper;

    private InputButtonBinding binding;

    private void onBackClicked(View view) {
        DimenUtils.hideKeyboard(view.getContext(), binding.inputLayout.getEditText());
        requireActivity().onBackPressed();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers a hardware Enter key, which reports no IME action. Both submit once, on
        // key-down when a key event is given, and returning true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                submit();
            }
            return true;
        }
        // Any other editor action returns false, leaving it to the EditText's default handling.
        return false;
    }

    private void onSaveClicked(View view) {
        submit();
    }

    private WindowInsets onApplyInsets(View view, WindowInsets insets) {
        // The root keeps its own left, right and top padding; reading the top padding rather than
        // the current bottom keeps repeated dispatches from stacking, e.g. top 16 and bottom inset
        // 48 give 64 on every pass.
        binding.appBarLayout.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        // Bottom padding is the top padding plus the system bottom inset
        binding.root.setPadding(
                binding.root.getPaddingLeft(),
                binding.root.getPaddingTop(),
                binding.root.getPaddingRight(),
                binding.root.getPaddingTop() + insets.getSystemWindowInsetBottom());
        return insets;
    }

    public static TextInputFragment newInstance() {
        return new TextInputFragment();
    }

    private void submit() {
        String name = binding.inputLayout.getText();

        // TextUtils.isEmpty catches both null and zero length, so the error shows and nothing is
        // sent; a name of only spaces is not empty and is passed through as typed.
        if (TextUtils.isEmpty(name)) {
            binding.inputLayout.setError(StringIds.nameRequired);
            return;
        }

        DimenUtils.hideKeyboard(requireContext(), binding.inputLayout.getEditText());

        FragmentActivity activity = requireActivity();
        // Without a PickerCallbacks host the keyboard is still hidden but the name goes nowhere.
        if (activity instanceof PickerCallbacks) {
            ((PickerCallbacks) activity).onTextConfirmed(name);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        windowHelper.onConfigurationChanged(getLifecycle(), newConfig,
                ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = InputButtonBinding.inflate(inflater, container, false);

        binding.toolbar.applyNavigationIcon();

        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);

        // The maximum length comes from an integer resource rather than a constant in code.
        binding.inputLayout.setMaxSymbols(getResources().getInteger(LayoutIds.layoutId));
        final EditText editText = binding.inputLayout.getEditText();
        editText.setHint(StringIds.nameHint);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        // Go as the IME action is what onEditorAction checks for to submit from the keyboard.
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        editText.setOnEditorActionListener(this::onEditorAction);

        binding.button.setOnClickListener(this::onSaveClicked);

        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyInsets);

        windowHelper = new PercentWidthLayout(binding.getRoot(), binding.inputLayout.getId());

        return binding.getRoot();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        windowHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        DimenUtils.applySoftInputMode(binding.inputLayout, requireActivity().getWindow());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onViewCreated.
        outState.putString("name", binding.inputLayout.getText());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        windowHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(),
                ((ThemedActivity) requireActivity()).isInMultiWindow());

        // Only a recreated fragment restores text; a first launch starts with an empty field.
        if (savedInstanceState != null) {
            binding.inputLayout.setText(savedInstanceState.getString("name"));
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);
        // The root takes the body style's background colour, the same style getScreenStyle
        // returns.
        binding.root.setBackgroundColor(getScreenStyle(appTheme).getBackgroundColor(appTheme));
    }

}
