/*
 * Edits slider widgets: send on release, and whether and where the current value is shown.
 * bindViews looks up the controls and wires the value switch, bindWidget loads the widget's state
 * into them, and onSaveValues writes it back. A null value alignment means the value is not shown.
 * The alignment selector appears only for the SLIDER type; other types keep just the on/off
 * switch.
 */
package app.widget.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;

import cc.zenbefen.constructor.widget.AlignmentSwitch;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.AbstractSlider;

public class SliderSettingsFragment extends BaseWidgetEditFragment<AbstractSlider> {

    private SwitchTextLayout sendOnReleaseSwitch;
    private View sendOnReleaseGroupA;
    private View sendOnReleaseGroupB;

    private AlignmentSwitch alignmentSwitch;

    private TextView valueAlignmentLabel;
    private SwitchTextLayout alignmentSwitchLayout;

    public SliderSettingsFragment() {
        super(LayoutIds.fragment_slider_settings,
                DataType.INT, DataType.DOUBLE);
    }

    @Override
    public void bindWidget(AbstractSlider sourceWidget) {
        super.bindWidget(sourceWidget);

        sendOnReleaseSwitch.setChecked(sourceWidget.isSendOnReleaseOn());
        // The listener is attached after setChecked. The initial state is applied below by zeroing
        // the frequency section heights and disabling the frequency button.
        sendOnReleaseSwitch.setOnCheckedChangeListener((view, checked) ->
                setSectionVisible(!checked, sendOnReleaseGroupA, sendOnReleaseGroupB, getFrequencyButton()));
        if (sourceWidget.isSendOnReleaseOn()) {
            sendOnReleaseGroupA.getLayoutParams().height = 0;
            sendOnReleaseGroupB.getLayoutParams().height = 0;
            getFrequencyButton().setEnabled(false);
        }

        // A null alignment stands for value display turned off.
        if (widget.getValueAlignment() == null) {
            alignmentSwitchLayout.setChecked(false);

            //hide layout for the SLIDER type only, ignore others
            if (sourceWidget.getType() == WidgetType.SLIDER) {
                valueAlignmentLabel.setVisibility(View.GONE);
                alignmentSwitch.setVisibility(View.GONE);
            }
        } else {
            alignmentSwitchLayout.setChecked(true);

            //show layout for the SLIDER type only
            if (sourceWidget.getType() == WidgetType.SLIDER) {
                valueAlignmentLabel.setVisibility(View.VISIBLE);
                alignmentSwitch.setVisibility(View.VISIBLE);

                // Restores the saved alignment into the selector, only for SLIDER, since other
                // types never show it.
                alignmentSwitch.setAlignment(widget.getValueAlignment());
            }
        }
    }

    @Override
    @SuppressLint("CutPasteId")
    protected void bindViews(View container) {
        super.bindViews(container);

        View sendOnReleaseView = container.findViewById(ViewIds.send_on_release_layout);
        sendOnReleaseSwitch = sendOnReleaseView.findViewById(ViewIds.switch_text_layout);
        sendOnReleaseSwitch.setPromptLeft(StringRes.switch_prompt_left);
        sendOnReleaseSwitch.setPromptRight(StringRes.switch_prompt_right);
        TextView info = sendOnReleaseView.findViewById(ViewIds.switch_title);
        info.setText(StringRes.send_on_release);
        sendOnReleaseGroupA = container.findViewById(ViewIds.frequency_section_start);
        sendOnReleaseGroupB = container.findViewById(ViewIds.frequency_section_end);

        valueAlignmentLabel = container.findViewById(ViewIds.value_alignment_label);
        alignmentSwitch = container.findViewById(ViewIds.value_alignment_switch);
        alignmentSwitchLayout = container.findViewById(ViewIds.show_value_switch);
        alignmentSwitchLayout.setPromptLeft(StringRes.switch_prompt_left);
        alignmentSwitchLayout.setPromptRight(StringRes.switch_prompt_right);
        // Registered in bindViews, before any widget is bound, hence the null check. For types
        // other than SLIDER, toggling changes nothing visible.
        alignmentSwitchLayout.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                //show layout for the SLIDER type only
                if (widget == null || widget.getType() != WidgetType.SLIDER) {
                    return;
                }
                if (checked) {
                    valueAlignmentLabel.setVisibility(View.VISIBLE);
                    alignmentSwitch.setVisibility(View.VISIBLE);
                } else {
                    valueAlignmentLabel.setVisibility(View.GONE);
                    alignmentSwitch.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        widget.setSendOnReleaseOn(sendOnReleaseSwitch.isChecked());

        // While the value is shown, VERTICAL_SLIDER always stores MIDDLE because its selector is
        // never displayed; other types take the selector's choice.
        if (alignmentSwitchLayout.isChecked()) {
            if (widget.getType() == WidgetType.VERTICAL_SLIDER) {
                widget.setValueAlignment(TextAlignment.MIDDLE);
            } else {
                widget.setValueAlignment(alignmentSwitch.getAlignment());
            }
        } else {
            // Switch off: null marks the value as hidden.
            widget.setValueAlignment(null);
        }
    }

}
