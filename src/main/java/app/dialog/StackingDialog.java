/*
 * Wheel picker over every Stacking value, labelled from each value's string resource, that reports
 * the picked value to a parent fragment and to an activity implementing StackingListener. The
 * current value moves through the "sel" key: newInstance puts it in the arguments, onCreateDialog
 * reads saved state or else the arguments, and onSaveInstanceState writes it back so recreation
 * keeps the choice.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog2.WheelPickerFragment;
import app.res2.StringRes;
import app.ui.adapter2.ThemedTextAdapter;

import com.zenbefen.android.model.widget.displays.supergraph.Stacking;

public class StackingDialog extends WheelPickerFragment<Stacking> {

    /**
     * Stays NO_STACKING when the bundle has no "sel" key; a "sel" entry holding null still
     * overwrites it with null.
     */
    private Stacking selectedStacking = Stacking.NO_STACKING;

    public static StackingDialog newInstance(Stacking stacking) {
        StackingDialog fragment = new StackingDialog();
        Bundle args = new Bundle(1);
        args.putSerializable("sel", stacking);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ThemedTextAdapter<Stacking> createAdapter(Context context) {
        ThemedTextAdapter<Stacking> adapter = new ThemedTextAdapter<>(new ThemedTextAdapter.TextFormatter<Stacking>() {
            @Override
            public String format(Stacking dataItem) {
                // Resolved through the fragment's resources, so labels follow the app's current
                // locale.
                return getString(dataItem.getTitleResId());
            }
        });
        adapter.setItemsArray(Stacking.values());
        return adapter;
    }

    @Override
    protected int getInitialSelection(ThemedTextAdapter<Stacking> adapter) {
        return adapter.getPosition(selectedStacking);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringRes.title_stacking);
    }

    @Override
    protected void onItemSelected(Stacking selectedItem, int position) {
        // The parent fragment and the activity are checked independently, so both are called when
        // both implement the listener.
        if (getParentFragment() instanceof StackingListener) {
            ((StackingListener) getParentFragment()).onStackingSelected(selectedItem);
        }
        if (getActivity() instanceof StackingListener) {
            ((StackingListener) getActivity()).onStackingSelected(selectedItem);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, and the chosen bundle is passed on to
        // the base class.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null && bundle.containsKey("sel")) {
            selectedStacking = (Stacking) bundle.getSerializable("sel");
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("sel", selectedStacking);
    }

    public interface StackingListener {
        void onStackingSelected(Stacking stacking);
    }
}
