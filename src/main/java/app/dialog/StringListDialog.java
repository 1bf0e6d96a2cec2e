/*
 * Wheel picker over a caller-supplied string array that starts on the first entry and reports the
 * picked string with its index to an activity and to a parent fragment implementing
 * StringListener. The array travels under "names" and is restored from saved state or the
 * arguments in onCreateDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog2.WheelPickerFragment;
import app.picker2.TextPicker;
import app.res2.StringRes;
import app.ui.adapter2.ThemedTextAdapter;

public final class StringListDialog extends WheelPickerFragment<String> {

    /**
     * Empty when there is no bundle at all; a bundle without "names" leaves it null, since
     * getStringArray returns null for a missing key.
     */
    private String[] names;

    public static StringListDialog newInstance(String[] names) {
        StringListDialog fragment = new StringListDialog();
        Bundle args = new Bundle(1);
        args.putStringArray("names", names);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ThemedTextAdapter<String> createAdapter(Context context) {
        ThemedTextAdapter<String> adapter = new TextPicker();
        adapter.setItemsArray(names);
        return adapter;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringRes.title_names);
    }

    @Override
    protected void onItemSelected(String selectedItem, int position) {
        // Both hosts are checked independently; the position is the index in names, so identical
        // strings can still be told apart.
        if (getActivity() instanceof StringListener) {
            ((StringListener) getActivity()).onStringSelected(selectedItem, position);
        }
        if (getParentFragment() instanceof StringListener) {
            ((StringListener) getParentFragment()).onStringSelected(selectedItem, position);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            names = bundle.getStringArray("names");
        } else {
            names = new String[0];
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("names", names);
    }

    @Override
    protected int getInitialSelection(ThemedTextAdapter<String> adapter) {
        // The wheel starts on the first name, since no earlier choice is passed in.
        return 0;
    }

    public interface StringListener {
        void onStringSelected(String text, int position);
    }
}
