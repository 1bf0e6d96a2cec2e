/*
 * Edits a map widget's two flags, showing the user's location and satellite mode, through two
 * on/off switches, for string or location streams. bindViews finds each switch inside its own row
 * and sets its prompts and title. bindWidget copies the widget's flags into the switches, and
 * onSaveValues writes the switch states back.
 */
package app.widget.editor;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;

import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.interfaces.map.Map;

public final class MapEditor extends BaseWidgetEditFragment<Map> {

    private SwitchTextLayout myLocationSwitch;
    private SwitchTextLayout satelliteSwitch;

    public MapEditor() {
        super(LayoutIds.fragment_map_edit, DataType.STRING, DataType.LOCATION);
    }

    /**
     * Both rows contain views with the same ids, so each switch and title is looked up inside its
     * own row instead of the whole view; the lint check for repeated ids is suppressed for that
     * reason.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        ViewGroup myLocationView = view.findViewById(ViewIds.layout_my_location);
        myLocationSwitch = myLocationView.findViewById(ViewIds.switch_text);
        myLocationSwitch.setPromptLeft(StringRes.prompt_off);
        myLocationSwitch.setPromptRight(StringRes.prompt_on);
        TextView switchTextView = myLocationView.findViewById(ViewIds.text_switch_title);
        // A row may lack a title view; in that case only its switch is set up.
        if (switchTextView != null)
            switchTextView.setText(StringRes.title_my_location);

        ViewGroup satelliteView = view.findViewById(ViewIds.layout_satellite);
        satelliteSwitch = satelliteView.findViewById(ViewIds.switch_text);
        satelliteSwitch.setPromptLeft(StringRes.map_mode_default);
        satelliteSwitch.setPromptRight(StringRes.map_mode_satellite);
        switchTextView = satelliteView.findViewById(ViewIds.text_switch_title);
        if (switchTextView != null)
            switchTextView.setText(StringRes.title_map_mode);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        // Both switches are read here, so bindViews must have run before a save.
        widget.setMyLocationSupported(myLocationSwitch.isChecked());
        widget.setSatelliteMode(satelliteSwitch.isChecked());
    }

    @Override
    public void bindWidget(Map widget) {
        super.bindWidget(widget);
        myLocationSwitch.setChecked(widget.isMyLocationSupported());
        satelliteSwitch.setChecked(widget.isSatelliteMode());
    }

}
