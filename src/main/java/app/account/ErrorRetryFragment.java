/*
 * Shows an error message and a confirm button that reports completion to the host activity through
 * AuthCallbacks.onFinished. The message is taken from saved state, or else from the "error"
 * argument written by newInstance. It is saved again on state save, so it survives recreation. The
 * root id comes from the content layout rather than a scroll view. The login reset title style is
 * applied to the message.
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

import app.binding5.ImageLinearBinding;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

public class ErrorRetryFragment extends ThemedScreenFragment {

    private ImageLinearBinding binding;
    /**
     * Null when neither saved state nor the arguments carry an "error" entry.
     */
    private String errorText;

    public static ErrorRetryFragment newInstance(String errorText) {
        Bundle args = new Bundle(1);
        args.putString("error", errorText);

        ErrorRetryFragment fragment = new ErrorRetryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootId() {
        return this.binding.contentLayout.getId();
    }

    @NonNull
    @Override
    protected ConstraintLayout getRootLayout() {
        return this.binding.getRoot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = ImageLinearBinding.inflate(inflater, container, false);

        // Saved state takes priority, and the arguments are used on first creation.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            errorText = savedInstanceState.getString("error");
        }

        // With no text, the message view keeps whatever text the layout gives it instead of being
        // cleared.
        if (this.errorText != null) {
            this.binding.messageText.setText(this.errorText);
        }

        this.binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the host activity does not implement AuthCallbacks.
                if (requireActivity() instanceof AuthCallbacks) {
                    ((AuthCallbacks) requireActivity()).onFinished();
                }
            }
        });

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
        // Styles the message view, since this layout has no separate title view.
        ThemeUtils.applyTextStyle(this.binding.messageText, theme, theme.getTextStyle(theme.login.resetTitleTextStyle));
    }
}
