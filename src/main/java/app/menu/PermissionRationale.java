package app.menu;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import app.ResStrings;
import app.dialog2.ConfirmDialogFragment;

public final class PermissionRationale {

    /**
     * Unknown types yield an empty string, and the dialog is still shown with it.
     */
    private static String getRationaleText(String type, Context context) {
        switch (type) {
            case "rationale_provisioning_location":
                return context.getString(ResStrings.RATIONALE_PROVISIONING_LOCATION);
            case "rationale_provisioning_widgets":
                return context.getString(ResStrings.RATIONALE_PROVISIONING_WIDGETS);
            case "rationale_camera":
                return context.getString(ResStrings.RATIONALE_CAMERA);
            case "rationale_file_widget_image":
                return context.getString(ResStrings.RATIONALE_FILE_WIDGET_IMAGE);

        }

        return "";
    }

    /**
     * Checks if rationale should be presented to user and shows it if so.
     * @param rationale name of rationale dialog
     * @param activity activity
     * @param permission permission
     * @return true if rationale should be presented to user
     */
    public static boolean shouldShowRationale(String rationale, AppCompatActivity activity, String... permission) {
        boolean showRationale = false;
        for (String permButton : permission) {
            // Stops at the first permission that needs a rationale. With no permissions passed,
            // the result is false.
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permButton);
            if (showRationale) {
                break;
            }
        }

        if (showRationale) {
            // The rationale key is passed as the dialog's first argument and also used as the
            // fragment tag.
            showRationaleDialog(rationale, activity, activity.getSupportFragmentManager());
        }

        // True means the rationale dialog has been shown.
        return showRationale;
    }

    /**
     * Shows rational dialog.
     * @param rationale name of rationale dialog.
     * @param context the context.
     * @param fm the fragmentManager for showing.
     */
    public static void showRationaleDialog(String rationale, Context context, FragmentManager fm) {
        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newPositiveNegativeDialog(
                rationale,
                getRationaleText(rationale, context),
                ResStrings.POSITIVE_BUTTON,
                ResStrings.NEGATIVE_BUTTON
        );

        dialogFragment.show(fm, rationale);
    }

}
