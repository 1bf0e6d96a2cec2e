/*
 * Dialog fragment that inflates a fixed layout and never resizes its window in onStart, because
 * isResizable returns false. Its applyBackground override has no body, so the inflated layout
 * keeps its own background instead of the themed rounded one.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.themes.AppTheme;

import app.LayoutIds;

public final class NoBackgroundFragment extends ThemedDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.noBackgroundDialog, container, false);
    }

    @Override
    protected boolean isResizable() {
        return false;
    }

    @Override
    protected void applyBackground(View view, AppTheme theme) {

    }
}
