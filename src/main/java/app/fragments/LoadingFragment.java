/*
 * A server-aware fragment whose progress bar this package can show or hide; it paints the theme's
 * active background colour and ignores online status changes.
 */
package app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.dialog2.ServerAwareFragment;
import app.resid2.IdRes;

import cc.zenbefen.themes.AppTheme;

public class LoadingFragment extends ServerAwareFragment {

    /**
     * Found in onViewCreated; until then it is null, and showProgress and hideProgress do nothing.
     */
    private ProgressBar progressBar;

    /* package private */ void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /* package private */ void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyBackground(View view, AppTheme appTheme) {
        view.setBackgroundColor(appTheme.parseColor(appTheme.projectStyle.getActiveBackgroundColor()));
    }

    @Override
    public void onOnlineChanged(boolean isOnline) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Looked up before the superclass view setup, so the field is already set during that
        // call.
        progressBar = view.findViewById(IdRes.progress_bar);
        super.onViewCreated(view, savedInstanceState);
    }

}
