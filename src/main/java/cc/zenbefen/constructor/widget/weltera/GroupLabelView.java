/*
 * Extends the label editor for labels of a device group. It swaps in a layout that also has an
 * aggregation button, marks the data stream block as a group one, and shows the label's
 * aggregation function on that button. Clicks on the button report only the label index, and only
 * to a listener that implements AggregationListener.
 */
package cc.zenbefen.constructor.widget.weltera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import cc.zenbefen.widget.themed.PickerButton;

import com.zenbefen.android.model.widget.weltera.groups.GroupLabel;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;

/**
 * Widget that represents a label that is part of group of devices.
 */
public class GroupLabelView extends LabelView {

    public interface AggregationListener extends LabelChangeListener {

        /**
         * Triggered when aggregation function is clicked.
         */
        void onAggregationChanged(int index);

    }

    /**
     * Assigned in initViews, which runs from the superclass constructor before this class's field
     * initializers, so adding an initializer here would wipe out the button after construction.
     */
    private PickerButton aggregationButton;
    private AggregationListener aggregationListener;

    public GroupLabelView(Context context) {
        super(context);
    }

    public GroupLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes only the label index, not the function currently shown.
     */
    private void onDataStreamClicked(View v) {
        if (aggregationListener != null) {
            aggregationListener.onAggregationChanged(getIndex());
        }
    }

    @Override
    int getInflateLayout() {
        // Called from the superclass constructor, so it must not read fields of this class.
        return LayoutIds.group_label_view;
    }

    @Override
    public void bindGroupLabel(int index, GroupLabel label) {
        super.bindGroupLabel(index, label);
        // The aggregation must not be null, since its toString text is shown.
        setAggregationFunction(label.getAggregation());
    }

    @Override
    void initViews(Context context) {
        super.initViews(context);
        getDataStreamBlock().setGroupDataStream(true);

        aggregationButton = findViewById(ViewIds.button_aggregation);
        aggregationButton.setOnClickListener(this::onDataStreamClicked);
    }

    public void setAggregationFunction(AggregationFunction aggregationFunction) {
        aggregationButton.setText(aggregationFunction.toString());
    }

    @Override
    public void setOnElementChangedListener(LabelChangeListener listener) {
        super.setOnElementChangedListener(listener);

        // Only a listener that implements AggregationListener receives aggregation clicks; any
        // other type, or null, clears the previous aggregation listener.
        if (listener instanceof AggregationListener) {
            aggregationListener = (AggregationListener) listener;
        } else {
            aggregationListener = null;
        }
    }

}
