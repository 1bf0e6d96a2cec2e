/*
 * Edits a step slider widget's step, send-on-release flag and value alignment. bindViews locates
 * the views and sets their fixed labels, bindWidget copies a widget's state into them, and
 * onSaveValues writes them back, so bindViews must run before either. The base class receives the
 * layout and the integer and double data types. Alignment controls are shown only for the
 * STEP_SLIDER type, and a VERTICAL_STEP_SLIDER with alignment enabled is always saved as MIDDLE.
 */
package app.widget.settings;

import android.view.View;
import android.widget.TextView;

import cc.zenbefen.constructor.widget.AlignmentSwitch;
import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.widget.base.BaseWidgetEditFragment;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.AbstractStepSlider;

public class StepSliderEditor extends BaseWidgetEditFragment<AbstractStepSlider> {

    private NumberEditText stepInput;
    private SwitchTextLayout sendOnReleaseSwitch;

    private AlignmentSwitch alignmentSwitch;
    private SwitchTextLayout alignmentSwitchEnabled;
    private TextView alignmentLabel;

    public StepSliderEditor() {
        super(LayoutIds.stepSliderSettings, DataType.INT, DataType.DOUBLE);
    }

    //-----------------------
    // Binding
    //-----------------------

    @Override
    public void bindWidget(AbstractStepSlider widget) {
        super.bindWidget(widget);

        //send onReleased
        sendOnReleaseSwitch.setChecked(widget.isSendOnReleaseOn());

        // The step field uses the widget's data stream, looked up through productId.
        DataStream dataStream = getDataStreamForWidget(productId, widget);

        //step
        stepInput.setDataStream(dataStream);
        stepInput.setValue(widget.getStep());

        //alignment
        if (this.widget.getValueAlignment() == null) {
            alignmentSwitchEnabled.setChecked(false);
            // Only the STEP_SLIDER type shows the alignment picker; other types keep the label and
            // switch as the layout left them.
            if (widget.getType() == WidgetType.STEP_SLIDER) {
                alignmentLabel.setVisibility(View.GONE);
                alignmentSwitch.setVisibility(View.GONE);
            }
        } else {
            alignmentSwitchEnabled.setChecked(true);
            if (widget.getType() == WidgetType.STEP_SLIDER) {
                alignmentLabel.setVisibility(View.VISIBLE);
                alignmentSwitch.setVisibility(View.VISIBLE);
                alignmentSwitch.setAlignment(this.widget.getValueAlignment());
            }
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        //step
        stepInput = view.findViewById(ViewIds.stepEdit);

        //send on release
        View sendOnReleasePart = view.findViewById(ViewIds.sendOnReleaseLayout);
        // The send-on-release row is a shared switch layout, so its switch and title are found
        // inside it by common ids.
        sendOnReleaseSwitch = sendOnReleasePart.findViewById(ViewIds.switchLayout);
        sendOnReleaseSwitch.setPromptLeft(StringRes.switchPromptLeft);
        sendOnReleaseSwitch.setPromptRight(StringRes.switchPromptRight);

        TextView text = sendOnReleasePart.findViewById(ViewIds.switchTitle);
        text.setText(StringRes.sendOnReleaseTitle);

        //alignment
        alignmentLabel = view.findViewById(ViewIds.alignmentLabel);
        alignmentSwitch = view.findViewById(ViewIds.alignmentSwitch);

        alignmentSwitchEnabled = view.findViewById(ViewIds.alignmentEnabledSwitch);
        alignmentSwitchEnabled.setPromptLeft(StringRes.switchPromptLeft);
        alignmentSwitchEnabled.setPromptRight(StringRes.switchPromptRight);

        //listener
        alignmentSwitchEnabled.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isOn) {
                // Toggles that arrive before a widget is bound are ignored.
                if (StepSliderEditor.this.widget == null) return;

                if (StepSliderEditor.this.widget.getType() == WidgetType.STEP_SLIDER) {
                    if (isOn) {
                        alignmentLabel.setVisibility(View.VISIBLE);
                        alignmentSwitch.setVisibility(View.VISIBLE);
                    } else {
                        alignmentLabel.setVisibility(View.GONE);
                        alignmentSwitch.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        // A widget on a non-virtual pin (index 0 or above) is saved with zero fraction digits. For
        // example, pin index 3 of a non-virtual type gets 0, while index -1 leaves the setting
        // unchanged.
        if (widget.getPinIndex() >= 0 && widget.getPinType() != PinType.VIRTUAL) {
            widget.setMaximumFractionDigits(0);
        }

        widget.setStep(stepInput.getValue());
        widget.setSendOnReleaseOn(sendOnReleaseSwitch.isChecked());

        if (alignmentSwitchEnabled.isChecked()) {
            // Vertical sliders ignore the picker and store MIDDLE; unchecked saves null, which
            // bindWidget reads back as switched off.
            if (widget.getType() == WidgetType.VERTICAL_STEP_SLIDER) {
                widget.setValueAlignment(TextAlignment.MIDDLE);
            } else {
                widget.setValueAlignment(alignmentSwitch.getAlignment());
            }
        } else {
            widget.setValueAlignment(null);
        }
    }

    @Override
    public void onDataStreamChanged(DataStream dataStream, int pinIndex) {
        super.onDataStreamChanged(dataStream, pinIndex);

        // Keeps the step field tied to the newly chosen data stream.
        stepInput.setValueStream(dataStream);
    }

}
