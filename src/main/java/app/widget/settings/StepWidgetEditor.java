/*
 * Edits a step widget's step size, loop, arrows and send-step options. bindViews locates the views
 * and labels the three shared switch rows, bindWidget fills them from the widget, and onSaveValues
 * writes them back. Turning send-step on hides the two advanced sections through
 * BaseWidgetSettingsFragment.setSectionVisible. bindWidget collapses those sections at once for a
 * widget already in that mode.
 */
package app.widget.settings;

import android.view.View;
import android.widget.TextView;

import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.widget.base.BaseWidgetEditFragment;
import app.widget.base.BaseWidgetSettingsFragment;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.AbstractStep;

public class StepWidgetEditor extends BaseWidgetEditFragment<AbstractStep> {

    /**
     * Sections hidden while send-step is on.
     */
    private View advancedTop;
    private View advancedBottom;

    private SwitchTextLayout loopSwitch;
    /**
     * Inverted: checked means the arrows are off.
     */
    private SwitchTextLayout arrowsSwitch;

    private NumberEditText stepInput;
    private SwitchTextLayout sendStepSwitch;

    public StepWidgetEditor() {
        super(LayoutIds.stepSettings, DataType.INT, DataType.DOUBLE);
    }

    private void onSendStepToggled(SwitchButton button, boolean isOn) {
        dismissKeyboard();

        // Sections are visible only while send-step is off, so turning it on passes false.
        BaseWidgetSettingsFragment.setSectionVisible(!isOn, advancedTop, advancedBottom, getSendStepView());
    }

    //-----------------------
    // Binding
    //-----------------------

    @Override
    public void bindWidget(AbstractStep widget) {
        super.bindWidget(widget);

        DataStream dataStream = getDataStreamForWidget(productId, widget);

        stepInput.setDataStream(dataStream);
        stepInput.setValue(widget.getStep());

        loopSwitch.setChecked(widget.isLoopOn());
        // Inverted when loading: arrows on leaves the switch unchecked, and onSaveValues inverts
        // again, so an untouched switch saves arrows on.
        arrowsSwitch.setChecked(!widget.isArrowsOn());

        sendStepSwitch.setChecked(widget.isSendStep());
        if (widget.isSendStep()) {
            // Zero height collapses both sections immediately, and the send-step view is disabled
            // as well.
            advancedTop.getLayoutParams().height = 0;
            advancedBottom.getLayoutParams().height = 0;

            getSendStepView().setEnabled(false);
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        //step
        stepInput = view.findViewById(ViewIds.stepEdit);

        //send on step
        View sendPart = view.findViewById(ViewIds.sendStepLayout);
        // Each row is a shared switch layout, so its switch and title are found inside the row by
        // the same ids.
        sendStepSwitch = sendPart.findViewById(ViewIds.switchLayout);
        sendStepSwitch.setPromptLeft(StringRes.sendStepPromptLeft);
        sendStepSwitch.setPromptRight(StringRes.sendStepPromptRight);

        TextView text = sendPart.findViewById(ViewIds.switchTitle);
        // Title views may be absent in these rows, hence the null checks.
        if (text != null) text.setText(StringRes.sendStepTitle);

        //loop
        View loopPart = view.findViewById(ViewIds.loopLayout);
        loopSwitch = loopPart.findViewById(ViewIds.switchLayout);
        loopSwitch.setPromptLeft(StringRes.switchPromptLeft);
        loopSwitch.setPromptRight(StringRes.switchPromptRight);

        text = loopPart.findViewById(ViewIds.switchTitle);
        if (text != null) text.setText(StringRes.loopTitle);

        //buttons
        View arrows = view.findViewById(ViewIds.arrowsLayout);
        arrowsSwitch = arrows.findViewById(ViewIds.switchLayout);
        arrowsSwitch.setPromptLeft(StringRes.arrowsPromptLeft);
        arrowsSwitch.setPromptRight(StringRes.arrowsPromptRight);

        text = arrows.findViewById(ViewIds.switchTitle);
        if (text != null) text.setText(StringRes.arrowsTitle);

        //containers
        this.advancedTop = view.findViewById(ViewIds.advancedTopLayout);
        this.advancedBottom = view.findViewById(ViewIds.advancedBottomLayout);

        //listeners
        sendStepSwitch.setOnCheckedChangeListener(this::onSendStepToggled);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setStep(stepInput.getValue());

        widget.setLoopOn(loopSwitch.isChecked());
        // Inverted back: a checked switch saves arrows off.
        widget.setArrowsOn(!arrowsSwitch.isChecked());

        widget.setSendStep(sendStepSwitch.isChecked());
    }

    @Override
    public void onDataStreamChanged(DataStream dataStream, int pinIndex) {
        super.onDataStreamChanged(dataStream, pinIndex);

        // Keeps the step field tied to the newly chosen data stream.
        stepInput.setValueStream(dataStream);
    }

}
