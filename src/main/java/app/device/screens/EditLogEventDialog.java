/*
 * Shows a full-width bottom-sheet dialog for renaming a LogEvent. The event comes from the
 * arguments, and its name becomes the toolbar title. Submitting with the button or a keyboard
 * action passes the event and the typed text to the parent fragment if it implements Listener,
 * otherwise to the activity if it does, and then dismisses the dialog. The navigation icon
 * dismisses it without notifying anyone.
 */
package app.device.screens;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog2.ThemedDialogFragment;
import app.binding.ButtonEditTextToolbarBinding;
import app.util.DimenUtils;

import com.zenbefen.android.model.device.LogEvent;

import resid.StringIds;

public class EditLogEventDialog extends ThemedDialogFragment {

    /**
     * Read in onCreateView. While it is null, submit notifies nobody but still dismisses the
     * dialog.
     */
    private LogEvent logEvent;
    private ButtonEditTextToolbarBinding binding;

    public static EditLogEventDialog newInstance(LogEvent logEvent) {
        EditLogEventDialog dialog = new EditLogEventDialog();
        Bundle args = new Bundle(1);
        args.putParcelable("logEvent", logEvent);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The parent fragment takes priority; the activity is asked only when the parent does not
     * implement Listener. The dialog is dismissed in every case, even when no listener was found.
     */
    private void submit() {
        if (logEvent != null) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof Listener) {
                ((Listener) fragment).onNameSubmitted(logEvent, binding.editText.getText().toString());
            } else {
                FragmentActivity activity = requireActivity();
                if (activity instanceof Listener) {
                    ((Listener) activity).onNameSubmitted(logEvent, binding.editText.getText().toString());
                }
            }
        }

        dismiss();
    }

    @Override
    protected boolean usesFullWidth() {
        return true;
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog itself is built, so the no-title flag
        // and the theme from DimenUtils take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, DimenUtils.getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ButtonEditTextToolbarBinding.inflate(inflater, container, false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        // Gives the done action its own label on the soft keyboard.
        binding.editText.setImeActionLabel(getString(StringIds.imeDone), EditorInfo.IME_ACTION_DONE);
        binding.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key sends IME_NULL for both its down and its up event. The up
                // event is swallowed here, so one press submits once: down submits, and up returns
                // true and does nothing.
                if (actionId == EditorInfo.IME_NULL && event != null
                        && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Any other action returns false, which leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // requireArguments throws if there are no arguments; newInstance always sets them.
        logEvent = requireArguments().getParcelable("logEvent");

        if (logEvent != null) {
            // Only the title is set from the event; the edit text is not filled in here.
            binding.toolbar.setTitle(logEvent.getName());
        }

        return binding.getRoot();
    }

    /**
     * Implemented by the parent fragment or the activity to receive the new name.
     */
    public interface Listener {

        void onNameSubmitted(LogEvent logEvent, String name);
    }
}
