/*
 * Binds a switch widget to its single pin and keeps the switch visually centered while its label
 * is hidden. The switch reports checked changes to the parent's value helper, and updateView sets
 * the checked state from the resolved stream and the colors. A hidden label is made INVISIBLE and
 * so still takes space. For that reason hideLabel, showLabel and a layout listener on the label
 * shift the switch up by half the label's height while the label is invisible, and back to 0
 * otherwise.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.switchwidget.SwitchWidgetView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Switch;

public class SwitchBinder extends OnePinBaseController {

    private SwitchWidgetView switchView;

    /**
     * Runs on the label's layout changes, so the shift follows the label's new height. A 40 pixel
     * invisible label moves the switch up 20.
     */
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v.getVisibility() == View.INVISIBLE) {
                switchView.setTranslationY(-(bottom - top) / 2f);
            } else {
                switchView.setTranslationY(0f);
            }
        }
    };

    public SwitchBinder() {
        super(LayoutIds.switchWidget);
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme theme, Widget widget) {
        switchView.onThemeLoaded(theme);
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        super.bindData(context, view, widget);

        switchView = view.findViewById(DashboardIds.switchView);
        // Checked changes go to the value helper until releaseView clears the listener.
        switchView.setOnCheckedChangeListener(getValueHelper());
    }

    @Override
    protected void releaseView(View view) {
        super.releaseView(view);

        TextView textView = getLabelView();
        // Removes the listener that updateView adds.
        textView.removeOnLayoutChangeListener(layoutListener);

        switchView.setOnCheckedChangeListener(null);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        TextView textView = getLabelView();
        // Added on every update; releaseView removes it.
        textView.addOnLayoutChangeListener(layoutListener);

        Switch widgetSwitch = (Switch) widget;

        ValueDataStream dataStream = resolveOnePinStream(widgetSwitch);
        switchView.setChecked(widgetSwitch.isStateOn(dataStream));

        switchView.setOnBackgroundColor(widgetSwitch.getOnBackgroundColor());
        switchView.setOffBackgroundColor(widgetSwitch.getOffBackgroundColor());
        switchView.setThumbColor(widgetSwitch.getHandleColor());
    }

    @Override
    protected void hideLabel(View view) {
        TextView textView = getLabelView();
        if (textView.getVisibility() != View.INVISIBLE) {
            textView.setVisibility(View.INVISIBLE);
            // A layout is requested only outside a layout pass.
            if (!view.isInLayout()) {
                view.requestLayout();
            }
        }

        // The label's height is 0 before its first layout. The layout listener applies the shift
        // once the height is known.
        if (textView.getHeight() > 0) {
            switchView.setTranslationY(-textView.getHeight() / 2f);
        }
    }

    @Override
    protected void showLabel(View view) {
        TextView textView = getLabelView();
        if (textView.getVisibility() != View.VISIBLE) {
            textView.setVisibility(View.VISIBLE);
            if (!view.isInLayout()) {
                view.requestLayout();
            }
        }

        // Showing the label always clears the shift, whatever its earlier state.
        switchView.setTranslationY(0f);
    }

}
