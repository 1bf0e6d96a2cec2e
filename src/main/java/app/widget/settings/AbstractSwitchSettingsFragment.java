/*
 * Edits the value range of a switch-like widget: a low and a high number field that show only when
 * the bound data stream holds int or double values and the override switch is on. bindViews has to
 * run first, because every other method uses the views it finds. loadValueSettings binds the
 * widget, gives both number fields the widget's stream, chooses which rows to show, and then fills
 * the fields and the switch. SwitchSettingsFragment calls it from its bindWidget.
 * onDataStreamSelected refills the fields from a newly picked stream's min and max, and
 * onSaveValues writes the limits back only while the limit rows are visible.
 */
package app.widget.settings;

import android.view.View;
import android.widget.TextView;

import app.widget.base.BaseWidgetEditFragment;
import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;
import app.res2.StringRes;
import app.res2.ViewIds;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.controllers.AbstractSwitch;

public abstract class AbstractSwitchSettingsFragment<T extends AbstractSwitch> extends BaseWidgetEditFragment<T> {

    private View lowLimitRow;
    private NumberEditText lowEdit;

    /**
     * Besides holding the high limit field, this row's visibility is the flag onSaveValues checks
     * before it writes the low and high limits.
     */
    private View highLimitRow;
    private NumberEditText highEdit;

    /**
     * Both rows are shown only for int or double streams; row B also holds the override switch and
     * its title.
     */
    private View valueRangeRowA;
    private View valueRangeRowB;
    private SwitchTextLayout overrideMinMaxSwitch;

    public AbstractSwitchSettingsFragment(int layoutId, DataType... dataTypes) {
        super(layoutId, dataTypes);
    }

    private void setValueRowsVisible(boolean isVisible) {
        if (isVisible) {
            valueRangeRowA.setVisibility(View.VISIBLE);
            valueRangeRowB.setVisibility(View.VISIBLE);
        } else {
            valueRangeRowA.setVisibility(View.GONE);
            valueRangeRowB.setVisibility(View.GONE);
        }
    }

    /**
     * Toggling the switch only shows or hides the limit rows; the widget keeps its stored flag
     * until onSaveValues.
     */
    private void onOverrideChecked(SwitchButton switchButton, boolean isChecked) {
        setLimitRowsVisible(isChecked);
    }

    private void setLimitRowsVisible(boolean isVisible) {
        if (isVisible) {
            lowLimitRow.setVisibility(View.VISIBLE);
            highLimitRow.setVisibility(View.VISIBLE);
        } else {
            lowLimitRow.setVisibility(View.GONE);
            highLimitRow.setVisibility(View.GONE);
        }
    }

    /**
     * Kept in a field so that loadValueSettings can detach this listener and then attach the same
     * instance again.
     */
    private final SwitchButton.OnCheckedChangeListener overrideListener = this::onOverrideChecked;

    /**
     * Picks visibility from the stream's value type. No stream, or a non-numeric type, hides both
     * pairs of rows. Int or double shows the range rows and shows the limit rows only if the
     * widget's override flag is set. For example, an IntValueType stream with override off shows
     * the range rows and hides the limits.
     */
    public void loadValueSettings(T widget) {
        super.bindWidget(widget);

        ValueDataStream valueDataStream = getDataStreamForWidget(productId, widget);
        lowEdit.setValueStream(valueDataStream);
        highEdit.setValueStream(valueDataStream);

        if (valueDataStream == null) {
            setValueRowsVisible(false);
            setLimitRowsVisible(false);
        } else {
            BaseValueType valueType = valueDataStream.getValueType();
            if (valueType instanceof IntValueType
                    || valueType instanceof DoubleValueType) {
                setValueRowsVisible(true);
                setLimitRowsVisible(widget.isOverrideMinMax());
            } else {
                setValueRowsVisible(false);
                setLimitRowsVisible(false);
            }
        }

        // Low and high load from the widget whatever the visibility, so hidden fields still hold
        // the stored limits.
        lowEdit.setValue(widget.getLow());
        highEdit.setValue(widget.getHigh());

        // The listener is removed while the stored state is applied, so loading does not pass
        // through overrideListener; the rows above were already set from the same flag.
        overrideMinMaxSwitch.setOnCheckedChangeListener(null);
        overrideMinMaxSwitch.setChecked(widget.isOverrideMinMax());
        overrideMinMaxSwitch.setOnCheckedChangeListener(overrideListener);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        lowLimitRow = view.findViewById(ViewIds.WS_MAP_OFF_LOW_LIMIT_ROW);

        highLimitRow = view.findViewById(ViewIds.WS_MAP_OFF_HIGH_LIMIT_ROW);

        highEdit = view.findViewById(ViewIds.WS_MAP_OFF_HIGH_EDIT);
        highEdit.setForcedMinMax(true);
        lowEdit = view.findViewById(ViewIds.WS_MAP_OFF_LOW_EDIT);
        lowEdit.setForcedMinMax(true);

        valueRangeRowA = view.findViewById(ViewIds.WS_MAP_OFF_VALUE_RANGE_ROW_A);

        valueRangeRowB = view.findViewById(ViewIds.WS_MAP_OFF_VALUE_RANGE_ROW_B);
        // The switch and its title are looked up inside row B rather than the whole view, so the
        // tile's own children are found.
        overrideMinMaxSwitch = valueRangeRowB.findViewById(ViewIds.OP_TEXT_TILE_RIGHT_VIEW);
        overrideMinMaxSwitch.setPromptLeft(StringRes.NO);
        overrideMinMaxSwitch.setPromptRight(StringRes.YES);

        ((TextView) valueRangeRowB.findViewById(ViewIds.OP_TEXT_TILE_TITLE_TEXT_VIEW))
                .setText(StringRes.SETTINGS_VALUE_RANGE);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        // The override flag is always saved. The limits are saved only when the high limit row is
        // visible, which setLimitRowsVisible ties to a numeric stream with override on; otherwise
        // the stored low and high stay unchanged.
        widget.setOverrideMinMax(overrideMinMaxSwitch.isChecked());
        if (highLimitRow.getVisibility() == View.VISIBLE) {
            widget.setHigh(highEdit.getValue());
            widget.setLow(lowEdit.getValue());
        }
    }

    /**
     * Picking a stream resets both fields to the new stream's min and max, which drops limits
     * typed before. Here the limit rows follow the switch's current state, not the widget's stored
     * flag.
     */
    @Override
    public void onDataStreamSelected(DataStream dataStream, int tag) {
        super.onDataStreamSelected(dataStream, tag);

        lowEdit.setValueStream(dataStream);
        highEdit.setValueStream(dataStream);

        if (dataStream == null) {
            setValueRowsVisible(false);
            setLimitRowsVisible(false);
        } else {
            BaseValueType dataType = dataStream.getValueType();

            if (dataType instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) dataType;
                lowEdit.setValue(intValueType.getMin());
                highEdit.setValue(intValueType.getMax());

                setValueRowsVisible(true);
                setLimitRowsVisible(overrideMinMaxSwitch.isChecked());
            } else if (dataType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) dataType;
                // The double min and max are narrowed to float for the fields, so any precision
                // beyond float is lost.
                lowEdit.setValue((float) doubleValueType.getMin());
                highEdit.setValue((float) doubleValueType.getMax());

                setValueRowsVisible(true);
                setLimitRowsVisible(overrideMinMaxSwitch.isChecked());
            } else {
                setValueRowsVisible(false);
                setLimitRowsVisible(false);
            }
        }
    }
}
