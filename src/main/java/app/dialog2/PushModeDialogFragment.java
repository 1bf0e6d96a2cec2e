/*
 * Shows a push-notification message in a MessageDialog. Depending on the PushMode it was built
 * with, it may add one action button that passes the device and organisation ids to the hosting
 * activity. The factory methods pack title, message, ids, mode and an action flag into the
 * fragment arguments. onCreateDialog reads them back, preferring saved state after recreation, and
 * onSaveInstanceState writes the same keys so the values survive. While the fragment is resumed it
 * plays the default notification sound, and it stops that sound on pause.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.model.additional.PushMode;

import app.ResStrings;
import app.ui.decoration.MessageDialog;
import app.util.DimenUtils;

public final class PushModeDialogFragment extends DialogFragment {

    /**
     * These fields mirror the bundle keys. They are filled in onCreateDialog and written back in
     * onSaveInstanceState.
     */
    private String title;
    private String message;
    private int deviceId;
    private int orgId;
    private PushMode mode;
    private boolean actionEnabled;

    /**
     * A new ringtone is fetched on every onResume and stopped in onPause. It stays null when none
     * could be obtained.
     */
    private Ringtone ringtone;

    /**
     * Only title and message are stored, so deviceId falls back to -1 in onCreateDialog and the
     * dialog shows just a dismiss button.
     */
    public static PushModeDialogFragment createSimpleDialog(String title, String message) {
        PushModeDialogFragment dlg = new PushModeDialogFragment();
        Bundle args = new Bundle(2);
        args.putString("title", title);
        args.putString("message", message);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Uses PushMode.CLIENT_INVITE. actionEnabled is not stored here, so it reads back as true and
     * the action button appears whenever deviceId is positive.
     */
    public static PushModeDialogFragment createCynoRenDialog(String title, String message, int deviceId, int orgId) {
        PushModeDialogFragment dlg = new PushModeDialogFragment();
        Bundle args = new Bundle(5);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("deviceId", deviceId);
        args.putInt("orgId", orgId);
        args.putSerializable("mode", PushMode.CLIENT_INVITE);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Same layout as the automation variant but with PushMode.DEVICES. Passing actionEnabled false
     * suppresses the action button even when deviceId is valid.
     */
    public static PushModeDialogFragment createDevicesDialog(String title, String message,
                                                             int deviceId, int orgId, boolean actionEnabled) {
        PushModeDialogFragment dlg = new PushModeDialogFragment();
        Bundle args = new Bundle(6);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("deviceId", deviceId);
        args.putInt("orgId", orgId);
        args.putSerializable("mode", PushMode.DEVICES);
        args.putBoolean("actionEnabled", actionEnabled);
        dlg.setArguments(args);
        return dlg;
    }

    public static PushModeDialogFragment createAutomationDialog(String title, String message,
                                                                int deviceId, int orgId, boolean actionEnabled) {
        PushModeDialogFragment dlg = new PushModeDialogFragment();
        Bundle args = new Bundle(6);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("deviceId", deviceId);
        args.putInt("orgId", orgId);
        args.putSerializable("mode", PushMode.AUTOMATION);
        args.putBoolean("actionEnabled", actionEnabled);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b;
        // After recreation, the saved state holds the values written by onSaveInstanceState. The
        // arguments from the factory are used only on first creation.
        if (savedInstanceState != null) {
            b = savedInstanceState;
        } else {
            b = getArguments();
        }
        if (b != null) {
            title = b.getString("title");
            message = b.getString("message");
            // The defaults -1 and true apply when a key is absent, as happens with
            // createSimpleDialog.
            deviceId = b.getInt("deviceId", -1);
            orgId = b.getInt("orgId", -1);
            mode = (PushMode) b.getSerializable("mode");
            actionEnabled = b.getBoolean("actionEnabled", true);
        }

        // A null or empty title is replaced by a default string resource.
        if (TextUtils.isEmpty(title)) {
            title = getString(ResStrings.defaultTitle);
        }

        Context context = getContext();

        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setTitle(title)
                .setMessage(message);

        // An action button needs both a positive deviceId and actionEnabled. For example,
        // createDevicesDialog with deviceId 7 and true gives the devices button plus a second
        // dismiss button, while deviceId 0 gives only a dismiss first button.
        if (deviceId > 0 && actionEnabled) {
            if (mode == PushMode.AUTOMATION) {
                builder.setFirstButton(ResStrings.automationAction, new MessageDialog.FirstButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The activity is looked up when the button is clicked. If it does not
                        // implement the matching listener, the click triggers no callback.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof PushModeDialogFragment.AutomationListener) {
                            ((PushModeDialogFragment.AutomationListener) activity).onAutomationAction(
                                    deviceId, orgId
                            );
                        }
                    }
                });
            } else if (mode == PushMode.DEVICES) {
                builder.setFirstButton(ResStrings.devicesAction, new MessageDialog.FirstButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof PushModeDialogFragment.DevicesListener) {
                            ((PushModeDialogFragment.DevicesListener) activity).onDevicesAction(
                                    deviceId, orgId
                            );
                        }
                    }
                });
            } else if (mode == PushMode.CLIENT_INVITE) {
                builder.setFirstButton(ResStrings.cynoRenAction, new MessageDialog.FirstButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof PushModeDialogFragment.CynoRenListener) {
                            ((PushModeDialogFragment.CynoRenListener) activity).onCynoRen(
                                    deviceId, orgId
                            );
                        }
                    }
                });
            }
            // When an action branch was taken, dismiss becomes the second button rather than the
            // first.
            builder.setSecondButtonText(ResStrings.dismissAction);
        } else {
            builder.setFirstButtonText(ResStrings.dismissAction);
        }

        return builder.create(context);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Exceptions from stopping playback are printed and swallowed, so audio problems do not
        // abort onPause.
        if (ringtone != null) {
            try {
                ringtone.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getContext();

        // getRingtone can return null, and playback is skipped in that case.
        ringtone = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_NOTIFICATION_URI);

        if (ringtone != null) {
            try {
                ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys match the ones the factories use, so onCreateDialog reads saved state and
        // arguments the same way.
        outState.putString("message", message);
        outState.putString("title", title);
        outState.putInt("deviceId", deviceId);
        outState.putInt("orgId", orgId);
        outState.putSerializable("mode", mode);
        outState.putBoolean("actionEnabled", actionEnabled);
    }

    public void showSafely(FragmentManager manager, Context context, String tag) {
        // DimenUtils is prepared with the given context before the standard DialogFragment show
        // runs.
        DimenUtils.prepare(context);
        super.show(manager, tag);
    }

    /**
     * The hosting activity implements these listeners. Nothing is registered with the dialog,
     * which checks with instanceof at click time.
     */
    public interface AutomationListener {
        void onAutomationAction(int deviceId, int orgId);
    }

    public interface DevicesListener {
        void onDevicesAction(int deviceId, int orgId);
    }

    public interface CynoRenListener {
        void onCynoRen(int deviceId, int orgId);
    }

}
