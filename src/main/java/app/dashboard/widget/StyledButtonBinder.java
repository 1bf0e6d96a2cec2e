/*
 * Binds a styled button widget's layout to its single pin. The layout's state view reports
 * selection changes to the parent's value helper. updateView sets the title, the selected state
 * from the resolved stream, the enabled state and the size lock. bindData and releaseView attach
 * and detach that listener as a pair.
 */
package app.dashboard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.styledbutton.StyledButtonStateView;
import cc.zenbefen.dashboard.views.styledbutton.StyledButtonWidgetLayout;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;

public class StyledButtonBinder extends OnePinBaseController {

    public StyledButtonBinder() {
        super(LayoutIds.styledButton);
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme theme, Widget widget) {
        StyledButtonWidgetLayout widgetLayout = (StyledButtonWidgetLayout) view;
        widgetLayout.applyTheme(theme);
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        super.bindData(context, view, widget);
        StyledButtonWidgetLayout widgetLayout = (StyledButtonWidgetLayout) view;
        // Selection changes on the state view go to the value helper. releaseView removes this
        // listener, so a released view stops reporting to the helper.
        widgetLayout.getButtonStateView().setOnSelectedChangedListener(getValueHelper());
    }

    @Override
    protected void releaseView(View view) {
        super.releaseView(view);
        StyledButtonWidgetLayout widgetLayout = (StyledButtonWidgetLayout) view;
        widgetLayout.getButtonStateView().setOnSelectedChangedListener(null);
    }

    //----------------- Update view
    @Override
    public void applyEnabledState(View view, Widget widget, boolean isEnabled) {
        super.applyEnabledState(view, widget, isEnabled);

        StyledButtonWidgetLayout widgetLayout = (StyledButtonWidgetLayout) view;
        StyledButtonStateView stateView = widgetLayout.getButtonStateView();
        // The state view mirrors the enabled flag after the parent has applied it.
        stateView.setState(isEnabled);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);
        StyledButtonWidgetLayout widgetLayout = (StyledButtonWidgetLayout) view;

        String label = widget.getLabel();
        // A null or empty label hides the title instead of showing blank text.
        if (TextUtils.isEmpty(label)) {
            widgetLayout.hideTitle();
        } else {
            widgetLayout.showTitle();

            TextView textView = widgetLayout.getTitleView();
            textView.setText(label);
        }

        StyledButton widgetButton = (StyledButton) widget;

        ValueDataStream dataStream = resolveOnePinStream(widgetButton);

        StyledButtonStateView stateView = widgetLayout.getButtonStateView();
        // The state view is bound to the widget and stream before its selection is set. The
        // selected state comes from isStateOn on the resolved stream.
        stateView.bindWidget(widgetButton, dataStream);
        stateView.setSelected(widgetButton.isStateOn(dataStream));
        // The enabled state here comes from the controller's isEnabled, not from a parameter.
        stateView.setState(isEnabled());

        // The size lock is taken from the widget on every update.
        widgetLayout.setLockSize(widgetButton.isLockSize());
    }
}
