/*
 * Base for the scanner screens: turns each scanned value into a URL handling step and drives an
 * autofocus toggle in the options menu. The first time a value arrives it goes to the registered
 * handlers and then to a parent fragment or activity that implements UrlHandler. A repeat of the
 * same value only shows feedback, and only while the fragment is resumed. The autofocus flag comes
 * from saved state or app preferences, is changed from the menu and is passed to subclasses
 * through applyAutoFocus.
 */
package ui.scanner;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import app.base.BaseApplication;

import barcode.R;

import app.logs.callbacks.ValueCallback;

import cc.zenbefen.themes.AppTheme;

import com.google.android.material.snackbar.Snackbar;

import app.dialog2.MessageDialogFragment;
import app.dialog2.ServerAwareFragment;

import app.core.ThemesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public abstract class BaseScanFragment extends ServerAwareFragment implements ValueCallback {

    /**
     * Maps a scanned value to extra text that decides which feedback a repeat scan of that value
     * shows.
     */
    private final HashMap<String, String> messages = new HashMap<>();
    /**
     * Values seen during this fragment's lifetime; only the first arrival of each value is
     * dispatched.
     */
    private final HashSet<String> shownMessages = new HashSet<>();

    private final ArrayList<UrlHandler> listeners = new ArrayList<>();

    boolean autoFocus = true;

    public BaseScanFragment() {
        setHasOptionsMenu(true);
    }

    private void setAutoFocusOn(boolean on) {
        autoFocus = on;
        // The preference is saved so the choice carries over to later screens, which read it in
        // onViewCreated.
        Activity activity = requireActivity();
        ((BaseApplication) activity.getApplication())
                .getUiPrefs().edit().putBoolean("autoFocusOn", on).apply();
        applyAutoFocus(on);
        // Rebuilding the menu makes onPrepareOptionsMenu swap the visible on and off items.
        activity.invalidateOptionsMenu();
    }

    private void showMessageDialog(String message) {
        MessageDialogFragment.newInstance(message).show(getChildFragmentManager(), "Message");
    }

    public void addListener(UrlHandler onUrlHandledCallback) {
        listeners.add(onUrlHandledCallback);
    }

    public void putMessage(String message, String append) {
        messages.put(message, append);
    }

    @Override
    public void onValueChanged(String message) {
        if (!shownMessages.contains(message)) {
            shownMessages.add(message);
            // Stops at the first handler that accepts the value
            for (UrlHandler listener : listeners) {
                if (listener.handleUrl(message, this)) {
                    break;
                }
            }
            // The parent fragment takes priority; the activity is tried only when the parent is
            // not a UrlHandler.
            if (getParentFragment() instanceof UrlHandler) {
                ((UrlHandler) getParentFragment()).handleUrl(message, this);
            } else if (getActivity() instanceof UrlHandler) {
                ((UrlHandler) getActivity()).handleUrl(message, this);
            }
        } else if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            String extra = messages.get(message);
            if (extra != null) {
                // Extra text equal to the dialog_message string opens a dialog, any other extra
                // text gives an already-scanned snackbar, and a value with no extra text shows
                // nothing.
                if (extra.equals(getString(R.string.dialog_message))) {
                    showMessageDialog(extra);
                } else {
                    showSnackbar(R.string.already_scanned,
                            Snackbar.LENGTH_LONG);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.scanner_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_autofocus_off) {
            setAutoFocusOn(false);
            return true;
        } else if (item.getItemId() == R.id.action_autofocus_on) {
            setAutoFocusOn(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item that turns autofocus off is shown while it is on, and the other way round.
        menu.findItem(R.id.action_autofocus_off).setVisible(autoFocus);
        menu.findItem(R.id.action_autofocus_on).setVisible(!autoFocus);
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        int color = theme.parseColor(theme.getTextStyle(theme.header.getTextStyle()).getColor());
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // Mutating first gives this item its own drawable state, so the tint does not
                // spread to other users of the same drawable.
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("autoFocus", autoFocus);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved instance value takes priority over the stored preference; both default to true.
        if (savedInstanceState != null) {
            autoFocus = savedInstanceState.getBoolean("autoFocus", true);
        } else {
            autoFocus = ((BaseApplication) requireActivity().getApplication())
                    .getUiPrefs().getBoolean("autoFocusOn", true);
        }
    }

    protected abstract void applyAutoFocus(boolean on);
    protected abstract void showSnackbar(int stringResId, int length);

    @Override
    public void onReset() {
        showMessageDialog(getString(R.string.reset_message));
    }
}
