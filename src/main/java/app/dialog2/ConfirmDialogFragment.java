/*
 * Builds a confirmation dialog whose text, title and button labels travel in a Bundle, and reports
 * the user's choice back by tag. Each static factory fills the argument Bundle under the keys
 * "tag", "title", "message", "positiveText" and "negativeText". onCreateDialog reads these keys
 * back, preferring saved state over the arguments, and onSaveInstanceState writes the same five
 * keys so a recreated dialog looks the same. Button clicks and cancellation go to the host
 * activity and to the parent fragment, each only if it implements the matching listener interface;
 * when both implement it, both are called, activity first.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.base.BaseApplication;
import app.ResStrings;
import app.ui.decoration.MessageDialog;

public class ConfirmDialogFragment extends ThemedDialogFragment {

    /**
     * The listener interfaces are found with instanceof on the host activity and parent fragment,
     * and each receives the tag given to the factory, so one host can tell several dialogs apart.
     */
    public interface PositiveListener {
        void onPositive(String tag);
    }

    public interface NegativeListener {
        void onNegative(String tag);
    }

    public interface CancelListener {
        void onCancelled(String tag);
    }

    /**
     * Filled in onCreateDialog from the "tag" key, not from the fragment manager tag used to show
     * the dialog.
     */
    protected String tag;
    protected String message;
    /**
     * These label resource defaults hold until a value read from the Bundle overrides them; a
     * negative label of -1 means the second button is not added.
     */
    int positiveTextRes = ResStrings.positiveDefault;
    int negativeTextRes = ResStrings.negativeDefault;
    protected String title;

    /**
     * Passes a null message, which onCreateDialog replaces with the default message string.
     */
    public static ConfirmDialogFragment newSimpleDialog(String tag) {
        return newMessageDialog(tag, null);
    }

    public static ConfirmDialogFragment newMessageDialog(String tag, String msg) {
        return newPositiveDialog(tag, msg, ResStrings.positiveDefault);
    }

    public static ConfirmDialogFragment newPositiveDialog(String tag, String msg, int buttonTextRes) {
        ConfirmDialogFragment newDialog = new ConfirmDialogFragment();
        Bundle args = new Bundle(3);
        args.putString("tag", tag);
        args.putInt("positiveText", buttonTextRes);
        args.putString("message", msg);
        newDialog.setArguments(args);
        return newDialog;
    }

    public static ConfirmDialogFragment newPositiveNegativeDialog(String tag, String msg, int positiveId, int negativeId) {
        ConfirmDialogFragment newDialog = new ConfirmDialogFragment();
        Bundle args = new Bundle(4);
        args.putString("tag", tag);
        args.putInt("positiveText", positiveId);
        args.putInt("negativeText", negativeId);
        args.putString("message", msg);
        newDialog.setArguments(args);
        return newDialog;
    }

    /**
     * No button ids are stored, so the field defaults for both labels apply.
     */
    public static ConfirmDialogFragment newTitledDialog(String tag, String title, String msg) {
        ConfirmDialogFragment newDialog = new ConfirmDialogFragment();
        Bundle args = new Bundle(3);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putString("message", msg);
        newDialog.setArguments(args);
        return newDialog;
    }

    public static ConfirmDialogFragment newFullDialog(String tag, String title, String msg, int positiveId, int negativeId) {
        ConfirmDialogFragment newDialog = new ConfirmDialogFragment();
        Bundle args = new Bundle(5);
        args.putString("tag", tag);
        args.putInt("positiveText", positiveId);
        args.putInt("negativeText", negativeId);
        args.putString("title", title);
        args.putString("message", msg);
        newDialog.setArguments(args);
        return newDialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs only on cancellation; button presses are reported through onPositiveClicked and
        // onNegativeClicked instead.
        super.onCancel(dialog);
        if (getActivity() instanceof CancelListener) {
            ((CancelListener) getActivity()).onCancelled(tag);
        }
        if (getParentFragment() instanceof CancelListener) {
            ((CancelListener) getParentFragment()).onCancelled(tag);
        }
    }

    /**
     * The message is resolved to text here through the application, while the button label stays a
     * resource id for the dialog builder to resolve.
     */
    public static ConfirmDialogFragment newLogoutDialog(BaseApplication app) {
        ConfirmDialogFragment newDialog = new ConfirmDialogFragment();
        Bundle args = new Bundle(3);
        args.putString("tag", "logout");
        args.putString("message", app.getString(ResStrings.logoutMessage));
        args.putInt("positiveText", ResStrings.logoutPositive);
        newDialog.setArguments(args);
        return newDialog;
    }
    private void onNegativeClicked(Dialog dialog) {
        if (getActivity() instanceof NegativeListener) {
            ((NegativeListener) getActivity()).onNegative(tag);
        }
        if (getParentFragment() instanceof NegativeListener) {
            ((NegativeListener) getParentFragment()).onNegative(tag);
        }
    }

    private void onPositiveClicked(Dialog dialog) {
        if (getActivity() instanceof PositiveListener) {
            ((PositiveListener) getActivity()).onPositive(tag);
        }
        if (getParentFragment() instanceof PositiveListener) {
            ((PositiveListener) getParentFragment()).onPositive(tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation there is no saved state, so the factory arguments are read; after
        // recreation the Bundle written by onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            title = savedInstanceState.getString("title");
            // Bundle.getString with a default also returns the default when the stored value is
            // null, so newSimpleDialog's null message shows the default message text.
            message = savedInstanceState.getString("message", getString(ResStrings.messageDefault));

            // Keys absent from the Bundle keep the field defaults; for example newTitledDialog
            // stores no label ids, so positiveTextRes stays ResStrings.positiveDefault.
            positiveTextRes = savedInstanceState.getInt("positiveText", positiveTextRes);
            negativeTextRes = savedInstanceState.getInt("negativeText", negativeTextRes);
        }
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(message)
                .setFirstButton(positiveTextRes, dialog -> onPositiveClicked(dialog));
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A value of -1 suppresses the second button; any other id adds it with onNegativeClicked
        // as its handler.
        if (negativeTextRes != -1) {
            builder.setSecondButton(negativeTextRes, dialog -> onNegativeClicked(dialog));
        }
        return builder.create(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the resolved field values, so a restored dialog uses the message string already
        // chosen, including a substituted default.
        outState.putString("tag", tag);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putInt("positiveText", positiveTextRes);
        outState.putInt("negativeText", negativeTextRes);
    }
}
