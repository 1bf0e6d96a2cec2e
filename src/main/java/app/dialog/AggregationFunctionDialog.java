/*
 * Shows every AggregationFunction value on a wheel picker and reports the picked one to a parent
 * fragment that implements AggregationListener. The current choice travels in a bundle under
 * "selected": newInstance puts it in the arguments, onCreateDialog reads it back before the base
 * dialog is built, and onSaveInstanceState writes it again so a recreated dialog starts on the
 * same item. getInitialSelection then turns that value into a wheel position.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.AppStrings;
import app.dialog2.WheelPickerFragment;
import app.ui.adapter2.ThemedTextAdapter;

import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;

public final class AggregationFunctionDialog extends WheelPickerFragment<AggregationFunction> {

    /**
     * Filled from the bundle in onCreateDialog before super.onCreateDialog runs, so it is in place
     * when the base class builds the wheel there or later.
     */
    private AggregationFunction selectedFunction;

    public static AggregationFunctionDialog newInstance(AggregationFunction function) {
        AggregationFunctionDialog fragment = new AggregationFunctionDialog();
        Bundle args = new Bundle(1);
        args.putSerializable("selected", function);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ThemedTextAdapter<AggregationFunction> createAdapter(Context context) {
        ThemedTextAdapter<AggregationFunction> adapter = new ThemedTextAdapter<>(new ThemedTextAdapter.TextFormatter<AggregationFunction>() {
            @Override
            public String format(AggregationFunction function) {
                // Wheel labels are the enum's own toString text, not a string resource.
                return function.toString();
            }
        });
        adapter.setItemsArray(AggregationFunction.values());
        return adapter;
    }

    @Override
    protected int getInitialSelection(ThemedTextAdapter<AggregationFunction> adapter) {
        return adapter.getPosition(selectedFunction);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(AppStrings.title_aggregation);
    }

    @Override
    protected void onItemSelected(AggregationFunction selectedItem, int position) {
        // Only the parent fragment is checked here; a host activity implementing
        // AggregationListener is not called.
        if (getParentFragment() instanceof AggregationListener) {
            ((AggregationListener) getParentFragment()).onAggregationSelected(selectedItem);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, so after recreation the value from
        // onSaveInstanceState is used; whichever bundle is chosen is also handed to the base
        // class.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            selectedFunction = (AggregationFunction) bundle.getSerializable("selected");
        }
        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "selected" key as newInstance, so onCreateDialog reads either bundle the
        // same way.
        outState.putSerializable("selected", selectedFunction);
    }

    public interface AggregationListener {
        void onAggregationSelected(AggregationFunction function);
    }
}
