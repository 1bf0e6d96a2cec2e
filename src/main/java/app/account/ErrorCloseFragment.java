/*
 * Shows an error message with one button that asks the host activity to close, through
 * AuthCallbacks.onClose. The text comes from the "error" argument set by newInstance, or from
 * saved state after recreation. onSaveInstanceState saves it again. The theme's login reset title
 * style is applied to the message.
 */
package app.account;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding5.ButtonTitleBinding;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

public class ErrorCloseFragment extends ThemedScreenFragment {

    /**
     * Read in onCreateView and written back on save. It is null when neither source holds it.
     */
    private String errorText;

    private ButtonTitleBinding binding;

    private void onCloseClicked(final View v) {
        // The button has no effect when the activity does not implement AuthCallbacks.
        if (getActivity() instanceof AuthCallbacks) {
            ((AuthCallbacks) getActivity()).onClose();
        }
    }

    public static ErrorCloseFragment newInstance(String errorText) {
        Bundle args = new Bundle(1);
        args.putString("error", errorText);

        ErrorCloseFragment fragment = new ErrorCloseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootId() {
        return this.binding.scrollView.getId();
    }

    @NonNull
    @Override
    protected ConstraintLayout getRootLayout() {
        return this.binding.getRoot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = ButtonTitleBinding.inflate(inflater, container, false);

        // Prefers saved state and falls back to the arguments on first creation. With neither, the
        // title gets a null text and shows nothing.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            errorText = savedInstanceState.getString("error");
        }

        this.binding.titleText.setText(this.errorText);

        // The click is routed through onCloseClicked, which looks up the activity at click time.
        binding.actionButton.setOnClickListener(v -> onCloseClicked(v));

        return this.binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("error", this.errorText);
    }

    @Override
    protected void applyExtraTheme(@NonNull View root, @NonNull AppTheme theme) {
        super.applyExtraTheme(root, theme);
        ThemeUtils.applyTextStyle(this.binding.titleText, theme, theme.getTextStyle(theme.login.resetTitleTextStyle));
    }
}
