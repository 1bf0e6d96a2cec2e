/*
 * Shows a data stream with an on/off value as a small switch shown next to the base row.
 * bindStream sets the switch from the stream's current value and shows it only for a selected
 * stream. A user change is sent to the adapter listener as onBoolChanged with the row's position.
 */
package app.automation;

import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.datastream.DataStream;

import app.core.ThemesManager;
import app.res.ids.IdRes;
import app.util.DimenUtils;

class SwitchStreamHolder extends StreamValueHolder
        implements SmallSwitchButton.OnCheckedChangeListener {

    private final SmallSwitchButton switchButton;

    SwitchStreamHolder(View itemView) {
        super(itemView);
        switchButton = itemView.findViewById(IdRes.switchButton);

        // Enlarges the touch area of the switch.
        int extra = DimenUtils.dpToPx(18f, itemView.getContext());
        int rightExtra = DimenUtils.dpToPx(30f, itemView.getContext());
        // Widens the switch's touch area by 18dp on three margins and 30dp on the one passed as
        // rightExtra, so the small switch is easier to tap.
        switchButton.addOnLayoutChangeListener(new TouchAreaExpander(switchButton, itemView, extra, rightExtra, extra, extra));

        applyTheme(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onCheckedChanged(SmallSwitchButton button, boolean isChecked) {
        MultiSelectStreamAdapter.ItemEventListener listener = getListener();
        if (listener != null) {
            listener.onBoolChanged(getAdapterPosition(), isChecked);
        }
    }

    @Override
    void bindStream(DataStream dataStream, boolean isSelected, DataStreamIdValue value) {
        super.bindStream(dataStream, isSelected, value);

        // An unselected stream hides and disables its switch, so it cannot be changed until the
        // stream is chosen.
        if (isSelected) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setEnabled(true);
        } else {
            switchButton.setVisibility(View.GONE);
            switchButton.setEnabled(false);
        }
        // The listener is taken off while the bound value is set, so a callback from setChecked is
        // not sent to the adapter as a user change. It is put back afterwards for real taps.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(DataStreamIdValue.isOn(dataStream, value));
        switchButton.setOnCheckedChangeListener(this);
    }

    @Override
    void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        switchButton.onThemeLoaded(appTheme);
    }
}
