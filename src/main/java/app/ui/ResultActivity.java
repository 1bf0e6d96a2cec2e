/*
 * Base for a screen started for a result that returns one of three outcomes to its caller: retry
 * (result 1), success (RESULT_OK) or exit (RESULT_CANCELED, closing every activity in the task
 * affinity). Retry and success also call setEnabled(false) when the application is a
 * CoreApplication. onResumeReady runs after each fragment resume.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;

import app.CoreApplication;

public abstract class ResultActivity extends ThemedActivity {

    /**
     * Called from onResumeFragments after the fragments have resumed, when fragment transactions
     * and dialogs are allowed.
     */
    public abstract void onResumeReady();

    public void finishWithRetry() {
        Application application = getApplication();
        if (application instanceof CoreApplication) {
            ((CoreApplication) application).setEnabled(false);
        }

        // AbstractActivity.onActivityResult treats a result of 1 as a disconnect and finishes.
        setResult(1);
        finish();
    }

    public void exitApp() {
        setResult(Activity.RESULT_CANCELED);
        finishAffinity();
    }

    public void finishWithSuccess() {
        Application application = getApplication();
        if (application instanceof CoreApplication) {
            ((CoreApplication) application).setEnabled(false);
        }

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        onResumeReady();
    }
}
