/*
 * Edit screen for level display widgets that adds one axis-flip switch to the base fragment:
 * bindViews sets it up, bindWidget loads the widget's flag into it, and onSaveValues writes the
 * switch state back.
 */
package app.ui.lcd;

import android.view.View;
import android.widget.TextView;

import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.displays.AbstractLevelDisplay;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;

/**
 * Typed to AbstractLevelDisplay, so this one screen edits any of its subtypes.
 */
public class LevelDisplaySettings extends BaseWidgetEditFragment<AbstractLevelDisplay> {

    private SwitchTextLayout axisFlipSwitch;

    public LevelDisplaySettings() {
        super(LayoutIds.edit_level_display, DataType.INT, DataType.DOUBLE);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        // Looked up on the root view by the generic switcher id; findViewById returns the first
        // match in the tree.
        axisFlipSwitch = rootView.findViewById(ViewIds.switcher);

        axisFlipSwitch.setPromptLeft(StringRes.switch_prompt_left);

        axisFlipSwitch.setPromptRight(StringRes.switch_prompt_right);

        TextView titleTextView = rootView.findViewById(ViewIds.switch_title);
        // The title is set only when the layout contains a title view.
        if (titleTextView != null) {
            titleTextView.setText(StringRes.title_axis_flip);
        }
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setAxisFlipOn(axisFlipSwitch.isChecked());
    }

    @Override
    public void bindWidget(AbstractLevelDisplay appWidget) {
        super.bindWidget(appWidget);

        axisFlipSwitch.setChecked(appWidget.isAxisFlipOn());
    }


}
