/*
 * Shows the title string of the widget's type in a single label and colors it from the app theme.
 * bindData must run first because it looks up nameLabel, which applyViewTheme, applyEnabledState
 * and updateView all dereference.
 */
package talnolix;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import app.dashboard.widgets.BaseWidget;

public class TileTitleWidget extends BaseWidget {

    /**
     * Set only by bindData, so it stays null until the view has been bound.
     */
    private TextView nameLabel;

    public TileTitleWidget() {
        super(LayoutIds.tileTitleWidget);
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme appTheme, Widget widget) {
        nameLabel.setTextColor(appTheme.parseColor(appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle())));
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        nameLabel = view.findViewById(DashboardIds.nameLabel);
    }

    @Override
    protected void releaseView(View view) {

    }

    @Override
    public void applyEnabledState(View view, Widget widget, boolean isEnabled) {
        super.applyEnabledState(view, widget, isEnabled);
        view.setAlpha(isEnabled ? 0 : 0.5f);
        getLabelView().setAlpha(isEnabled ? 0 : 1);
        nameLabel.setAlpha(isEnabled ? 0 : 1);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);
        WidgetType widgetType = widget.getType();
        // The text comes from the widget type's string resource, so every widget of the same type
        // shows the same title.
        int resId = widgetType.getTitleResId();
        nameLabel.setText(view.getResources().getString(resId));
    }
}
