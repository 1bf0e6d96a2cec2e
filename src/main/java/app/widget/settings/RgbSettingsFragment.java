/*
 * Edits an RGB widget with three channels labelled R, G and B, adding a send-on-release switch and
 * a write frequency. While send-on-release is on, the frequency section is hidden. The frequency
 * chosen in FrequencyDialog is kept in a field and written to the widget on save along with the
 * switch state.
 */
package app.widget.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import app.dialog.FrequencyDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.util.TextFormats;
import app.widget.base.BaseSettingsFragment;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.RGB;

public final class RgbSettingsFragment
        extends BaseSettingsFragment<RGB>
        implements FrequencyDialog.FrequencyListener {

    private SwitchTextLayout sendOnReleaseSwitch;
    private PickerButton frequencyButton;

    private View upperSettingsRow;
    private View lowerSettingsRow;

    /**
     * Current frequency, updated by bindWidget and onFrequencySelected and saved as is, even when
     * send-on-release hides its section.
     */
    private int frequency = 0;

    public RgbSettingsFragment() {
        // Three channels named R, G and B; the two DataType arrays are handed to the base class
        // unchanged.
        super(LayoutIds.rgbSettings, 3,
                new String[]{"R", "G", "B"}, new DataType[]{DataType.INT, DataType.DOUBLE}, new DataType[]{DataType.STRING});
    }

    private void onSendOnReleaseChanged(SwitchButton checkbox, boolean value) {
        // The frequency section is shown only while send-on-release is off.
        setSectionVisible(!value, upperSettingsRow, lowerSettingsRow, frequencyButton);
        dismissKeyboard();
    }

    private void onFrequencyPickerClick(View view) {
        // The dialog opens at the current frequency and reports the choice through
        // onFrequencySelected.
        FrequencyDialog.newInstance(frequency)
                .show(getChildFragmentManager(), "WriteFrequencyPicker");
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        View switchRow = view.findViewById(ViewIds.sendOnReleaseRow);
        sendOnReleaseSwitch = (SwitchTextLayout) switchRow.findViewById(ViewIds.rowSwitch);
        sendOnReleaseSwitch.setPromptLeft(StringRes.off);
        sendOnReleaseSwitch.setPromptRight(StringRes.on);
        sendOnReleaseSwitch.setOnCheckedChangeListener(this::onSendOnReleaseChanged);
        TextView textView = (TextView) switchRow.findViewById(ViewIds.rowTitle);
        // When the row has no title view, setting the title is skipped.
        if (textView != null) {
            textView.setText(StringRes.sendOnReleaseTitle);
        }

        frequencyButton = (PickerButton) view.findViewById(ViewIds.frequencyButton);
        frequencyButton.setOnClickListener(button -> onFrequencyPickerClick(button));

        upperSettingsRow = view.findViewById(ViewIds.upperSettingsRow);
        lowerSettingsRow = view.findViewById(ViewIds.lowerSettingsRow);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setFrequency(frequency);
        widget.setSendOnReleaseOn(sendOnReleaseSwitch.isChecked());
    }

    @Override public void onFrequencySelected(int frequency) {
        this.frequency = frequency;
        // The button label shows the frequency formatted as a duration.
        frequencyButton.setText(TextFormats.formatDuration(requireContext(), frequency));
    }

    @Override public void bindWidget(RGB rgb) {
        super.bindCommonSettings(rgb);

        sendOnReleaseSwitch.setChecked(rgb.isSendOnReleaseOn());
        frequency = rgb.getFrequency();
        frequencyButton.setText(TextFormats.formatDuration(requireContext(), frequency));

        // With send-on-release on, both settings rows are collapsed to zero height and the
        // frequency button is disabled, so the screen opens with the frequency section hidden.
        if (rgb.isSendOnReleaseOn()) {
            ViewGroup.LayoutParams layoutParams = upperSettingsRow.getLayoutParams();
            layoutParams.height = 0;
            layoutParams = lowerSettingsRow.getLayoutParams();
            layoutParams.height = 0;
            frequencyButton.setEnabled(false);
        }
    }

}
