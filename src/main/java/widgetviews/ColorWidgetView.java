/*
 * Dashboard widget view that shows an icon tinted with a color widget's color and sets the
 * widget's label. bindData caches the icon view, updateView tints it, and releaseView drops the
 * reference. updateView therefore needs bindData to have run first.
 */
package widgetviews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.dashboard.widgets.BaseWidget;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.Widget;

public class ColorWidgetView extends BaseWidget {

    private ImageView imageView;

    public ColorWidgetView() {
        super(LayoutIds.colorIconWidget);
    }

    @Override
    protected void bindData(Context context, View contentView, Widget widget) {
        imageView = contentView.findViewById(DashboardIds.icon);
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme appTheme, Widget widget) {
    }

    @Override
    protected void releaseView(View view) {
        imageView = null;
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        this.setLabel(widget.getLabel());
        // A widget of any other type gets only its label, and the icon keeps its last tint.
        if (widget instanceof ColorWidget) {
            ColorWidget colorWidget = (ColorWidget) widget;
            imageView.setColorFilter(colorWidget.getColor());
        }
    }
}
