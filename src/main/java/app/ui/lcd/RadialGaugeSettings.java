/*
 * Edit screen for a radial gauge widget that adds a show-value switch: bindViews finds it inside
 * the show-value layout, bindWidget loads the widget's flag into it, and onSaveValues stores the
 * switch state back.
 */
package app.ui.lcd;

import android.view.View;
import android.widget.TextView;

import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.displays.RadialGauge;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;

public final class RadialGaugeSettings extends BaseWidgetEditFragment<RadialGauge> {

    private SwitchTextLayout showValueSwitch;

    public RadialGaugeSettings() {
        super(LayoutIds.edit_radial_gauge, DataType.INT, DataType.DOUBLE);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        View showValueView = rootView.findViewById(ViewIds.layout_show_value);

        // The switcher and its title are searched inside layout_show_value, which scopes the
        // lookup of these generic ids to that one container.
        showValueSwitch = showValueView.findViewById(ViewIds.switcher);
        showValueSwitch.setPromptLeft(StringRes.switch_prompt_left);
        showValueSwitch.setPromptRight(StringRes.switch_prompt_right);
        TextView textView = showValueView.findViewById(ViewIds.switch_title);
        // Unlike the other screens here, the title is set without a null check, so the layout must
        // contain switch_title under layout_show_value.
        textView.setText(StringRes.title_show_value);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setShowValueEnabled(showValueSwitch.isChecked());
    }

    @Override
    public void bindWidget(RadialGauge radialGauge) {
        super.bindWidget(radialGauge);

        showValueSwitch.setChecked(radialGauge.isShowValueEnabled());
    }
}
