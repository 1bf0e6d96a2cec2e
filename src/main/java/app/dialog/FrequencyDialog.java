/*
 * Wheel picker dialog for choosing an interval from preset durations, with an optional push
 * choice. The factory methods put the starting frequency and push flag into the arguments under
 * freq and pus. onCreateDialog reads them back from saved state or arguments before building the
 * dialog, and onSaveInstanceState writes them again. createAdapter uses the push flag and
 * getInitialSelection uses the frequency. A chosen value goes to the activity and/or parent
 * fragment if they implement FrequencyListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog2.WheelPickerFragment;
import app.picker2.PresetDurationPicker;
import app.res2.StringRes;
import app.ui.adapter2.ThemedTextAdapter;

public final class FrequencyDialog extends WheelPickerFragment<Integer> {

    /**
     * Defaults to 0 when neither saved state nor arguments supply freq.
     */
    private int frequency;
    private boolean pushEnabled;

    public static FrequencyDialog newInstance(int frequency) {
        // Push is disabled for dialogs created through this factory.
        return newInstanceWithPush(frequency, false);
    }

    public static FrequencyDialog newInstanceWithPush(int frequency, boolean pushEnabled) {
        FrequencyDialog dialog = new FrequencyDialog();

        Bundle args = new Bundle(2);
        args.putInt("freq", frequency);
        args.putBoolean("pus", pushEnabled);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    @NonNull
    protected ThemedTextAdapter<Integer> createAdapter(@NonNull Context context) {
        // The last argument passes pushEnabled, so the push flag read in onCreateDialog decides
        // what the preset list is built with.
        return new PresetDurationPicker(context, null, false, pushEnabled);
    }

    @Override
    protected int getInitialSelection(@NonNull ThemedTextAdapter<Integer> adapter) {
        // Positions the wheel on the stored frequency.
        return adapter.getPosition(frequency);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringRes.frequencyTitle);
    }

    @Override
    protected void onItemSelected(Integer item, int position) {
        // Both listeners are notified when both the activity and the parent fragment implement
        // FrequencyListener. The Integer item is unboxed to int for the callback.
        if (getActivity() instanceof FrequencyListener) {
            ((FrequencyListener) getActivity()).onFrequencySelected(item);
        }

        if (getParentFragment() instanceof FrequencyListener) {
            ((FrequencyListener) getParentFragment()).onFrequencySelected(item);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Prefers saved state, so after recreation the value saved in onSaveInstanceState wins
        // over the factory arguments.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            this.frequency = savedInstanceState.getInt("freq", 0);
            this.pushEnabled = savedInstanceState.getBoolean("pus", false);
        }

        // The frequency and push flag are set before super.onCreateDialog runs.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys the factory writes, so onCreateDialog reads either bundle the same
        // way.
        outState.putInt("freq", frequency);
        outState.putBoolean("pus", pushEnabled);
    }

    /**
     * Implemented by the hosting activity or parent fragment to receive the selected frequency.
     */
    public interface FrequencyListener {
        void onFrequencySelected(int frequency);
    }
}
