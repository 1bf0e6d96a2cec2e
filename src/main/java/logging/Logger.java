package logging;

import android.content.Context;

import java.io.File;

import app.resid2.ClientStrings;
import app.resid2.R;
import app.util.IntentHelper;

/**
 * The info screen's support and log-file actions; the logging itself is Logger2's.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Opens an email to support.
     */
    public static void showSupport(Context context) {
        IntentHelper.sendEmail(context, context.getString(R.string.support_email),
                context.getString(ClientStrings.emailSubject), "");
    }

    /**
     * Deletes the files in the app's logs folder.
     */
    public static void clearLogs(Context context) {
        File[] files = new File(context.getFilesDir(), "logs").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
