/*
 * Edits a SlopeControl: its X and Y axes, the points x1, y1, x2 and y2, and send on release.
 * bindWidget hands each axis and point from the widget to its own layout, and onSaveValues has
 * each layout fill the same widget objects back in place. The send on release switch collapses or
 * shows the frequency section.
 */
package app.widget.settings;

import android.view.View;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;

import cc.zenbefen.constructor.widget.slope.SlopeAxisLayout;
import cc.zenbefen.constructor.widget.slope.SlopePointLayout;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.SlopeControl;

public class SlopeSettingsFragment extends BaseWidgetEditFragment<SlopeControl> {

    private SwitchTextLayout sendOnReleaseSwitch;
    private View sendOnReleaseGroupA;
    private View sendOnReleaseGroupB;

    private SlopeAxisLayout xAxisLayout;
    private SlopeAxisLayout yAxisLayout;

    private SlopePointLayout x1PointLayout;
    private SlopePointLayout y1PointLayout;
    private SlopePointLayout x2PointLayout;
    private SlopePointLayout y2PointLayout;

    public SlopeSettingsFragment() {
        // Gives the base edit fragment this layout and the STRING data type.
        super(LayoutIds.fragment_slope_settings,
                DataType.STRING);
    }

    @Override
    public void bindWidget(SlopeControl widget) {
        super.bindWidget(widget);

        // Each layout receives the widget's own axis or point object, and the fill calls in
        // onSaveValues write back into those same objects.
        xAxisLayout.setAxis(widget.getXAxis());
        yAxisLayout.setAxis(widget.getYAxis());

        x1PointLayout.setPoint(widget.getX1());
        y1PointLayout.setPoint(widget.getY1());

        x2PointLayout.setPoint(widget.getX2());
        y2PointLayout.setPoint(widget.getY2());

        // The listener is attached after setChecked. When send on release is on, the frequency
        // section is collapsed by zeroing its heights and the frequency button is disabled.
        boolean amp = widget.isSendOnReleaseOn();
        sendOnReleaseSwitch.setChecked(amp);
        sendOnReleaseSwitch.setOnCheckedChangeListener(this::onSendOnReleaseChanged);
        if (amp) {
            sendOnReleaseGroupA.getLayoutParams().height = 0;
            sendOnReleaseGroupB.getLayoutParams().height = 0;
            getFrequencyButton().setEnabled(false);
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        View sendOnReleaseView = view.findViewById(ViewIds.send_on_release_layout);
        sendOnReleaseSwitch = sendOnReleaseView.findViewById(ViewIds.switch_text_layout);
        sendOnReleaseSwitch.setPromptLeft(StringRes.switch_prompt_left);
        sendOnReleaseSwitch.setPromptRight(StringRes.switch_prompt_right);
        TextView info = sendOnReleaseView.findViewById(ViewIds.switch_title);
        info.setText(StringRes.send_on_release);
        sendOnReleaseGroupA = view.findViewById(ViewIds.frequency_section_start);
        sendOnReleaseGroupB = view.findViewById(ViewIds.frequency_section_end);

        xAxisLayout = view.findViewById(ViewIds.x_axis);
        yAxisLayout = view.findViewById(ViewIds.y_axis);

        x1PointLayout = view.findViewById(ViewIds.point_x1);
        y1PointLayout = view.findViewById(ViewIds.point_y1);
        x2PointLayout = view.findViewById(ViewIds.point_x2);
        y2PointLayout = view.findViewById(ViewIds.point_y2);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        widget.setSendOnReleaseOn(sendOnReleaseSwitch.isChecked());

        // The layouts write their edited values into the widget's existing axis and point objects
        // instead of setting new ones.
        xAxisLayout.fillAxis(widget.getXAxis());
        yAxisLayout.fillAxis(widget.getYAxis());

        x1PointLayout.fillPoint(widget.getX1());
        y1PointLayout.fillPoint(widget.getY1());
        x2PointLayout.fillPoint(widget.getX2());
        y2PointLayout.fillPoint(widget.getY2());
    }

    private void onSendOnReleaseChanged(SwitchButton view, boolean checked) {
        // Closes the keyboard, then shows the frequency controls only while send on release is
        // off.
        dismissKeyboard();
        setSectionVisible(!checked, sendOnReleaseGroupA, sendOnReleaseGroupB, getFrequencyButton());
    }

}
