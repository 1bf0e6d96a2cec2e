/*
 * Launches the system dialer, a map viewer or an email chooser for a value. When starting the
 * activity throws, it copies that value to the clipboard and shows a toast saying so. All three
 * methods follow this same fallback, and any failure inside the fallback ends the call silently
 * with no toast.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.base.AppStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class IntentHelper {

    public static void dial(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still has to
        // place the call.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            context.startActivity(intent);
        } catch (Throwable error) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                // With no clipboard service nothing can be copied, so no toast is shown either.
                return;
            }
            ClipData clip = ClipData.newPlainText(context.getString(AppStrings.app_name), phoneNumber);
            try {
                clipboard.setPrimaryClip(clip);
            } catch (Throwable ignore) {
                return;
            }
            Toast.makeText(context, AppStrings.phone_number_copied, Toast.LENGTH_LONG).show();
        }
    }

    public static void openMap(Context context, String location) {
        String encoded = location;
        try {
            // Encoding makes spaces and symbols URI-safe, e.g. "Main St 1" becomes "Main+St+1". If
            // UTF-8 were unsupported, the raw text would be used.
            encoded = URLEncoder.encode(location, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            //ignore
        }

        // With 0,0 as the coordinates, the q query decides what the map app shows.
        String geoUri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", encoded);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
        try {
            context.startActivity(intent);
        } catch (Throwable error) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            // The clipboard gets the text as it was passed in, not the encoded form.
            ClipData clip = ClipData.newPlainText(context.getString(AppStrings.app_name), location);
            try {
                clipboard.setPrimaryClip(clip);
            } catch (Throwable ignore) {
                return;
            }
            Toast.makeText(context, AppStrings.address_copied, Toast.LENGTH_LONG).show();
        }
    }

    public static void sendEmail(Context context, String email, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        // The address is set both in the mailto URI and in EXTRA_EMAIL, so apps reading either one
        // see the recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            String title = context.getString(AppStrings.email_chooser_title);
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Throwable error) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clip = ClipData.newPlainText(context.getString(AppStrings.app_name), email);
            try {
                clipboard.setPrimaryClip(clip);
            } catch (Throwable ignore) {
                return;
            }
            Toast.makeText(context, AppStrings.email_copied, Toast.LENGTH_LONG).show();
        }
    }
}
