/*
 * Builds a message dialog about a Wi-Fi network change from a current and a previous SSID passed
 * as arguments, and reports the user's choice through WifiDialogListener. newInstance stores both
 * names, and onCreateDialog picks the message and buttons according to which names are non-empty.
 * Each button listener forwards to the host activity if it implements WifiDialogListener,
 * otherwise to the parent fragment.
 */
package ipconfig.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import app.dialog2.ThemedDialogFragment;
import app.provisioning2.StringIds;
import app.ui.decoration.MessageDialog;

public class SsidChangeDialog extends ThemedDialogFragment {

    /**
     * The current SSID is the first parameter and the previous one the second; both are stored
     * under fixed keys that onCreateDialog reads back.
     */
    public static SsidChangeDialog newInstance(String curSSID, String prevSSID) {
        SsidChangeDialog dialog = new SsidChangeDialog();

        Bundle args = new Bundle(2);
        args.putString("prevSSID", prevSSID);
        args.putString("curSSID", curSSID);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Missing arguments or keys become null, which TextUtils.isEmpty treats like an empty
        // name, so the branches below depend only on whether each name is present.
        String prevSSID = args == null ? null : args.getString("prevSSID", null);
        String curSSID = args == null ? null : args.getString("curSSID", null);

        MessageDialog.Builder builder = new MessageDialog.Builder();

        // Both names present means the device switched networks: Continue confirms and Cancel
        // cancels, while Not now only gets its label here. With current "B" and previous "A", the
        // current name is the first format argument and the previous name the second.
        if (!TextUtils.isEmpty(curSSID) && !TextUtils.isEmpty(prevSSID)) {
            String message = getString(StringIds.wifi_network_changed,
                    curSSID,
                    prevSSID);
            builder.setMessage(message).setFirstButton(StringIds.action_continue, new MessageDialog.FirstButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    // The activity is checked before the parent fragment; if neither implements
                    // the listener, the click reaches no callback.
                    if (getActivity() instanceof WifiDialogListener) {
                        ((WifiDialogListener) getActivity()).onConfirm();
                    } else if (getParentFragment() instanceof WifiDialogListener) {
                        ((WifiDialogListener) getParentFragment()).onConfirm();
                    }
                }
            }).setThirdButton(StringIds.action_cancel, new MessageDialog.ThirdButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (getActivity() instanceof WifiDialogListener) {
                        ((WifiDialogListener) getActivity()).onCancel();
                    } else if (getParentFragment() instanceof WifiDialogListener) {
                        ((WifiDialogListener) getParentFragment()).onCancel();
                    }
                }
            }).setSecondButtonText(StringIds.action_not_now);
        } else if (!TextUtils.isEmpty(prevSSID)) {
            // Only the previous name is present, so the network was lost, and OK reports onCancel
            // rather than onConfirm.
            String message = getString(StringIds.wifi_network_lost,
                    prevSSID);
            builder.setMessage(message).setFirstButton(StringIds.action_ok, new MessageDialog.FirstButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (getActivity() instanceof WifiDialogListener) {
                        ((WifiDialogListener) getActivity()).onCancel();
                    } else if (getParentFragment() instanceof WifiDialogListener) {
                        ((WifiDialogListener) getParentFragment()).onCancel();
                    }
                }
            }).setSecondButtonText(StringIds.action_close);
        } else if (!TextUtils.isEmpty(curSSID)) {
            // Only the current name is present, and here OK reports onConfirm.
            String message = getString(StringIds.wifi_network_connected,
                    curSSID);
            builder.setMessage(message).setFirstButton(StringIds.action_ok, new MessageDialog.FirstButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (getActivity() instanceof WifiDialogListener) {
                        ((WifiDialogListener) getActivity()).onConfirm();
                    } else if (getParentFragment() instanceof WifiDialogListener) {
                        ((WifiDialogListener) getParentFragment()).onConfirm();
                    }
                }
            }).setSecondButtonText(StringIds.action_close);
        }

        // When both names are empty, no branch ran, so the builder is created without a message or
        // buttons set here.
        return builder.create(getContext());
    }

}
