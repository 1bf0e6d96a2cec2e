/*
 * Shows a one-pin widget's value as a row of icon segments and writes a new value when the user
 * picks a segment. bindData attaches a SelectionListener to the switch, and setActionListener
 * gives that listener its callback. Each updateView rebuilds the icons only when they change,
 * selects the segment matching the current value, and passes the listener the current widget and
 * stream. releaseView clears the listener's data, so a late tap sends nothing.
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
import cc.zenbefen.widget.themed.SegmentedIconSwitch;

import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.IconSegmentedControl;

import org.apache.commons.lang3.ArrayUtils;

public class SegmentedIconWidget extends BaseWidget {

    private SegmentedIconSwitch switchView;
    /**
     * The icon array last shown. updateView compares against it to skip rebuilding the segments
     * when nothing changed.
     */
    private String[] iconLabels = new String[0];

    private SelectionListener selectionListener;

    public SegmentedIconWidget() {
        super(LayoutIds.control_segmented_icon_switch);
    }

    @Override
    protected void applyViewTheme(Context context, View layoutView, AppTheme theme, Widget widget) {
        switchView.applyTheme(theme);
        switchView.setSelectedColor(((IconSegmentedControl) widget).getColor());
    }

    @Override
    protected void bindData(Context context, View widgetView, Widget widget) {
        switchView = widgetView.findViewById(DashboardIds.segmented_switch);

        selectionListener = new SelectionListener();
        switchView.setOnSelectionChangedListener(selectionListener);
    }

    @Override
    protected void releaseView(View layoutView) {
        selectionListener.setData(null, null);
        switchView.setOnSelectionChangedListener(null);
        selectionListener = null;
        switchView = null;
        iconLabels = new String[0];
    }

    @Override
    public void setActionListener(View layoutView, ActionListener actionListener) {
        super.setActionListener(layoutView, actionListener);
        // Relies on the listener created in bindData.
        selectionListener.setCallback(actionListener);
    }

    @Override
    public void updateView(View layoutView, Widget widget) {
        super.updateView(layoutView, widget);

        IconSegmentedControl segmentedControl = (IconSegmentedControl) widget;
        ValueDataStream stream = resolveOnePinStream(segmentedControl);
        // Position of the current value among the stream's values; it becomes the selected segment
        // below.
        int selectedIndex = ValueIndexConverter.indexOfValue(stream, segmentedControl.getValue());

        String[] icons;

        // At most five icons are shown.
        if (stream instanceof EnumDataStream) {
            icons = EnumValueSpans.getIconArray((EnumDataStream) stream);
            if (icons.length > 5) {
                icons = ArrayUtils.subarray(icons, 0, 5);
            }
        } else if (stream instanceof WidgetDataStream) {
            WidgetDataStream widgetDataStream = (WidgetDataStream) stream;
            // Widget streams with mappings take their icons from those mappings; without mappings,
            // the control's own icon list is used. The mapped array may be null, so the cap checks
            // for it.
            if (widgetDataStream.getMappings() != null) {
                icons = EnumValueSpans.getWidgetIconArray(widgetDataStream);
                if (icons != null && icons.length > 5) {
                    icons = ArrayUtils.subarray(icons, 0, 5);
                }
            } else {
                icons = segmentedControl.getIcons();
            }
        } else {
            icons = segmentedControl.getIcons();
        }

        // The array is cloned so later changes to the model's array cannot make the cached copy
        // falsely match. A null list is cached as null and shown as no segments.
        if (!ArrayUtils.isEquals(iconLabels, icons)) {
            icons = ArrayUtils.clone(icons);
            this.iconLabels = icons;

            if (icons != null) {
                switchView.setIcons(icons);
            } else {
                switchView.setIcons(new String[0]);
            }
            for (int i = 0; i < switchView.getChildCount(); i++) {
                switchView.getChildAt(i).setPadding(0, 0, 0, 0); // a one-row widget's segment has no room for the platform button's padding
            }
        }

        // Selection and colour are applied on every update, even when the icons were unchanged.
        switchView.setSelectedIndex(selectedIndex);
        switchView.setSelectedColor(segmentedControl.getColor());

        selectionListener.setData(segmentedControl, stream);
    }

    /**
     * Turns a chosen segment index into the stream's value, stores it on the widget model and
     * sends a WriteValueAction to the widget's target. It does nothing until both callback and
     * widget are set. With a null stream the model is updated but no action is sent.
     */
    private static final class SelectionListener implements SegmentedIconSwitch.OnSelectionChangedListener {

        private OnePinWidget widget;
        private ActionListener callback;
        private ValueDataStream stream;

        @Override
        public void onSelectionChanged(int selectedIndex) {
            if (callback == null || widget == null) return;

            String value = ValueIndexConverter.getValueAt(stream, selectedIndex);
            widget.setValue(value);

            if (stream != null) {
                callback.sendAction(WriteValueAction.obtain(widget.getTargetId(), widget, stream, value));
            }
        }

        void setCallback(ActionListener actionListener) {
            this.callback = actionListener;
        }

        void setData(OnePinWidget widget, ValueDataStream stream) {
            this.widget = widget;
            this.stream = stream;
        }
    }

}
