/*
 * Wheel picker dialog for choosing one of two content types, JSON or plain text. newInstance
 * stores the starting value in the arguments. onCreateDialog restores it from saved state or,
 * failing that, from the arguments, and falls back to JSON when neither has one. The value feeds
 * getInitialSelection and is saved again on rotation. A pick is reported to the hosting activity
 * and/or parent fragment if they implement ContentTypeListener.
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

public final class ContentTypeDialog extends WheelPickerFragment<String> {

    //default
    private String contentType = "application/json";

    public static ContentTypeDialog newInstance(String contentType) {
        ContentTypeDialog dialog = new ContentTypeDialog();

        // Capacity 1 matches the single entry stored.
        Bundle args = new Bundle(1);
        args.putString("contentType", contentType);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    @NonNull
    protected ThemedTextAdapter<String> createAdapter(@NonNull Context context) {
        // The adapter is filled with the two supported content types, in that order.
        ThemedTextAdapter<String> adapter = new TextPicker();
        adapter.add("application/json");
        adapter.add("text/plain");
        return adapter;
    }

    @Override
    protected int getInitialSelection(@NonNull ThemedTextAdapter<String> adapter) {
        // Selects the current content type in the wheel.
        return adapter.getPosition(contentType);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringRes.contentTypeTitle);
    }

    @Override
    protected void onItemSelected(String contentType, int position) {
        // The activity and the parent fragment are checked separately, so both are notified if
        // both implement the listener.
        if (getActivity() instanceof ContentTypeListener) {
            ((ContentTypeListener) getActivity()).onContentTypeSelected(contentType);
        }

        if (getParentFragment() instanceof ContentTypeListener) {
            ((ContentTypeListener) getParentFragment()).onContentTypeSelected(contentType);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Saved state takes precedence, so a value restored after recreation overrides the one
        // originally passed to newInstance.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            contentType = savedInstanceState.getString("contentType");
        }

        // getString returns null when the key is missing, so this restores the JSON default.
        if (contentType == null) {
            contentType = "application/json";
        }

        // The fields are set before super.onCreateDialog is called.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("contentType", contentType);
    }

    /**
     * Implemented by the hosting activity or parent fragment to receive the chosen content type.
     */
    public interface ContentTypeListener {
        void onContentTypeSelected(String contentType);
    }
}
