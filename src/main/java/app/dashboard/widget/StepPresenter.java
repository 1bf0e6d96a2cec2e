/*
 * Presents a step widget with decrement and increment buttons. bindData wires both buttons to one
 * shared click listener. updateView sets the buttons' icons and color, and hands the listener the
 * model, its step and the model's send-step flag. The listener also receives the action sink,
 * dashboard type and stream cache through the matching setters, which may arrive before or after
 * the views are bound.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.datastream2.DataStreamCache;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.step.StepButton;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.Body;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.AbstractStep;
import com.zenbefen.android.utils.icons.IconManager;

public class StepPresenter extends BaseWidget {

    private View separator;
    private StepButton decrementButton;
    private StepButton incrementButton;

    /**
     * Created once per presenter and kept across binds; releaseView clears it, and bindData hands
     * it the current cache again.
     */
    private final StepButtonClickListener stepButtonClickListener;

    public StepPresenter() {
        this(LayoutIds.control_step);
    }

    StepPresenter(@LayoutRes int layoutId) {
        super(layoutId);
        this.stepButtonClickListener = new StepButtonClickListener();
    }

    @Override
    protected void applyViewTheme(Context context,
                                  View widgetView,
                                  AppTheme appTheme,
                                  Widget widget) {
        Body theme = appTheme.widgetSettings.body;
        // The separator color combines the theme's separator color with its separate alpha value.
        separator.setBackgroundColor(appTheme.parseColor(theme.getSeparatorColor(), theme.getSeparatorAlpha()));
    }

    @Override
    protected void bindData(Context context, View widgetView, Widget widget) {
        separator = widgetView.findViewById(DashboardIds.separator);
        decrementButton = (StepButton) widgetView.findViewById(DashboardIds.step_decrement);
        incrementButton = (StepButton) widgetView.findViewById(DashboardIds.step_increment);
        decrementButton.setOnClickListener(stepButtonClickListener);
        incrementButton.setOnClickListener(stepButtonClickListener);

        // Passing the cache here covers the case where setDataStreamProvider ran before the view
        // existed.
        stepButtonClickListener.setResolver(getDataStreamProvider());
    }

    @Override
    protected void releaseView(View rootView) {
        stepButtonClickListener.clear();
        decrementButton.setOnClickListener(null);
        incrementButton.setOnClickListener(null);
        decrementButton = null;
        incrementButton = null;
        separator = null;
    }

    @Override
    public void setActionListener(View view, ActionListener actionListener) {
        super.setActionListener(view, actionListener);
        stepButtonClickListener.setCallback(actionListener);
    }

    @Override
    public void setDashBoardType(DashBoardType dashBoardType) {
        super.setDashBoardType(dashBoardType);
        stepButtonClickListener.setDashboardType(dashBoardType);
    }
    
    @Override
    public void setDataStreamProvider(DataStreamCache dataStreamCache) {
        super.setDataStreamProvider(dataStreamCache);
        stepButtonClickListener.setResolver(dataStreamCache);
    }

    @Override
    public void updateView(View widgetView, Widget dashBoardWidget) {
        super.updateView(widgetView, dashBoardWidget);

        AbstractStep widget = (AbstractStep) dashBoardWidget;

        int color = widget.getColor();

        // Icon names come from string resources chosen by getStepIconRes, are resolved through
        // IconManager and are tinted with the widget color.
        decrementButton.setIcon(IconManager.Icon2.fromName(widgetView.getResources().getString(
                        getStepIconRes(widget, false))), color);
        incrementButton.setIcon(IconManager.Icon2.fromName(widgetView.getResources().getString(
                        getStepIconRes(widget, true))), color);
        stepButtonClickListener.bindWidget(widget, widget.getStep());
        // The listener is rebound on every update, so it uses the model's latest step and
        // send-step flag.
        stepButtonClickListener.setUseSignedStep(widget.isSendStep());
    }

    /**
     * Chooses one of four icon resources: arrow or plain style from isArrowsOn, and increment or
     * decrement from the flag.
     */
    protected @StringRes
    int getStepIconRes(AbstractStep step, boolean increment) {
        if (step.isArrowsOn()) {
            return increment ? DashboardStrings.step_icon_arrow_increment : DashboardStrings.step_icon_arrow_decrement;
        } else {
            return increment ? DashboardStrings.step_icon_increment : DashboardStrings.step_icon_decrement;
        }
    }
}
