/*
 * Dashboard widget view for a link button. The whole layout is themed at once. Each update binds
 * the LinkButton model to the layout's styled button and applies its lock-size flag. The view
 * caches nothing, so binding and releasing do no work.
 */
package widgetviews;

import android.content.Context;
import android.view.View;

import app.dashboard.widgets.BaseWidget;
import app.ui.button.StyledLinkButton;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.linkbutton.LinkButtonWidgetLayout;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.LinkButton;

public class LinkButtonWidgetView extends BaseWidget {

    public LinkButtonWidgetView() {
        super(LayoutIds.linkButtonWidget);
    }

    @Override
    protected void applyViewTheme(Context context, View root, AppTheme appTheme, Widget widget) {
        ((LinkButtonWidgetLayout) root).applyTheme(appTheme);
    }

    @Override
    public void releaseView(View view) {

    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        // The view must be a LinkButtonWidgetLayout and the widget a LinkButton, or the casts
        // throw.
        LinkButtonWidgetLayout layout = (LinkButtonWidgetLayout) view;
        StyledLinkButton buttonStateView = layout.getButtonStateView();
        LinkButton button = (LinkButton) widget;
        buttonStateView.bindLinkButton(button);
        layout.setLockSize(button.isLockSize());
    }

    @Override
    protected void bindData(Context context, View root, Widget widget) {

    }
}
