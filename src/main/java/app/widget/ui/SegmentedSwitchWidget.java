/*
 * Shows a segmented switch whose labels come from the stream's enum values or mappings, falling
 * back to the widget's labels. A selection is turned back into a stream value and written through
 * the action handler. One SegmentSelectionListener is created in bindData. updateView gives it the
 * current widget and stream, setActionListener gives it the handler, and releaseView clears its
 * widget and stream.
 */
package app.widget.ui;

import android.content.Context;
import android.view.View;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.valuetext.EnumValueSpans;
import app.valuetext.ValueIndexConverter;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;

import org.apache.commons.lang3.ArrayUtils;

public class SegmentedSwitchWidget extends BaseWidget {

    private SegmentedTextSwitch segmentSwitch;
    private SegmentSelectionListener selectionListener;

    public SegmentedSwitchWidget() {
        super(LayoutIds.widget_segmented_switch);
    }

    /**
     * The colour is applied here and again in updateView.
     */
    @Override
    protected void applyViewTheme(Context context, View viewContainer, AppTheme appTheme, Widget widget) {
        segmentSwitch.applyTheme(appTheme);
        segmentSwitch.setColor(((SegmentedControl) widget).getColor());
    }

    @Override
    protected void bindData(Context context, View viewContainer, Widget widget) {
        segmentSwitch = viewContainer.findViewById(DashboardIds.segmented_switch);
        selectionListener = new SegmentSelectionListener();
        segmentSwitch.setOnSelectionChangedListener(selectionListener);
    }

    /**
     * Clearing widget and stream first makes any late selection callback fail the widget null
     * check and do nothing.
     */
    @Override
    protected void releaseView(View viewContainer) {
        selectionListener.setWidgetAndStream(null, null);
        segmentSwitch.setOnSelectionChangedListener(null);

        selectionListener = null;
        segmentSwitch = null;
    }

    /**
     * Uses selectionListener without a null check, so it expects bindData to have run.
     */
    @Override
    public void setActionListener(View viewContainer, ActionListener actionHandler) {
        super.setActionListener(viewContainer, actionHandler);
        selectionListener.setActionHandler(actionHandler);
    }

    /**
     * Converts the stored value to a segment index, picks labels by stream kind, and then rebinds
     * the listener.
     */
    @Override
    public void updateView(View viewContainer, Widget widget) {
        super.updateView(viewContainer, widget);

        SegmentedControl segmentedControl = (SegmentedControl) widget;
        ValueDataStream dataStream = resolveOnePinStream(segmentedControl);
        // The index is computed against the same stream that later converts a selected index back
        // to a value.
        int value = ValueIndexConverter.indexOfValue(dataStream, segmentedControl.getValue());

        // At most five segments are shown
        if (dataStream instanceof EnumDataStream) {
            // Enum values are cut to their first five; a stream with seven values shows only the
            // first five.
            String[] valueArray = EnumValueSpans.getValueArray((EnumDataStream) dataStream);
            if (valueArray.length > 5) {
                valueArray = ArrayUtils.subarray(valueArray, 0, 5);
            }
            segmentSwitch.setLabels(valueArray);
        } else if (dataStream instanceof WidgetDataStream
                && ((WidgetDataStream) dataStream).getMappings() != null) {

            // Mapping values are used when present; if this yields null, the widget's labels are
            // used instead.
            String[] valueArray = EnumValueSpans.getWidgetValueArray((WidgetDataStream) dataStream);
            if (valueArray != null) {
                if (valueArray.length > 5) {
                    valueArray = ArrayUtils.subarray(valueArray, 0, 5);
                }
                segmentSwitch.setLabels(valueArray);
            } else {
                segmentSwitch.setLabels(segmentedControl.getLabels());
            }
        } else if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
            segmentSwitch.setLabels(segmentedControl.getLabels());
        } else {
            segmentSwitch.setLabels(segmentedControl.getLabels());
        }

        // The index is set after the labels so it applies to the new segments.
        segmentSwitch.setSelectedIndex(value);
        segmentSwitch.setColor(segmentedControl.getColor());

        // Done last, so the listener's stream matches the labels just shown.
        selectionListener.setWidgetAndStream(segmentedControl, dataStream);
    }

    private static final class SegmentSelectionListener implements SegmentedTextSwitch.OnSelectionChangedListener {

        private SegmentedControl widget;
        private ValueDataStream stream;
        private ActionListener actionHandler;

        /**
         * Acts only with a handler, a bound widget and a ready widget. The value is stored on the
         * widget even when there is no stream, but a write is sent only with a stream.
         */
        @Override
        public void onSelectionChanged(int selectedIndex) {
            if (actionHandler != null && widget != null && widget.isReadyForHardwareAction()) {
                String value = ValueIndexConverter.getValueAt(stream, selectedIndex);
                widget.setValue(value);
                if (stream != null) {
                    actionHandler.sendAction(WriteValueAction.obtain(widget.getTargetId(), widget, stream, value));
                }
            }
        }

        void setActionHandler(ActionListener actionHandler) {
            this.actionHandler = actionHandler;
        }

        void setWidgetAndStream(SegmentedControl widget, ValueDataStream stream) {
            this.widget = widget;
            this.stream = stream;
        }
    }

}
