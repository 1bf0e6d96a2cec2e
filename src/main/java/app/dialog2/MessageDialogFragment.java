/*
 * Shows a single-button message dialog whose text comes either from a string resource id or from a
 * plain string, with an optional title. The factories put their inputs in the arguments, and
 * onCreateDialog reads them, or saved state when present. It takes the resource path when
 * messageResId is not -1 and builds the dialog; onSaveInstanceState writes the same keys back.
 * Dismissal is forwarded to the host activity and to the parent fragment when they implement
 * DialogInterface.OnDismissListener.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ResStrings;
import app.ui.decoration.MessageDialog;

public final class MessageDialogFragment extends ThemedDialogFragment {

    /**
     * The value -1 marks that no resource is set, and the plain message string is used instead.
     */
    private int messageResId = -1;
    private String message;
    private String title;

    public static MessageDialogFragment newInstanceWithResId(int msgId) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle(1);
        args.putInt("messageResId", msgId);
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageDialogFragment newInstance(String msg) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle(1);
        args.putString("message", msg);
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageDialogFragment newInstanceWithTitle(String title, String msg) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle(2);
        args.putString("message", msg);
        args.putSerializable("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public void showMessage(FragmentManager fragmentManager) {
        // Always uses the same fragment manager tag, so two shown instances cannot be told apart
        // by tag.
        super.show(fragmentManager, "messageDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            this.message = savedInstanceState.getString("message");
            this.title = savedInstanceState.getString("title");
            // A missing key yields -1, so dialogs built with newInstance or newInstanceWithTitle
            // fall through to the plain message.
            messageResId = savedInstanceState.getInt("messageResId", -1);
        }

        Context context = requireContext();

        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setFirstButtonText(ResStrings.messageButton);

        if (messageResId != -1) {
            // Newlines are turned into HTML breaks before parsing, because Html.fromHtml treats
            // raw newlines as spaces; for example "A\nB" becomes "A<br/>B" and renders on two
            // lines.
            builder.setMessage(Html.fromHtml(
                    context.getText(messageResId).toString()
                            .replace("\n", "<br/>")));
        } else {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create(context);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Both the activity and the parent fragment are notified when both implement the listener.
        if (getActivity() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialog);
        }

        Fragment parent = getParentFragment();
        if (parent instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) parent).onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putInt("messageResId", messageResId);
        outState.putString("title", title);
    }
}
