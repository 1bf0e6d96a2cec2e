/*
 * Widget base whose root view is a WidgetValueLayout, by default inflated from the shared value
 * layout. On bind, bindData hands the value view to the subclass's applyFontSize; on a theme
 * change, applyViewTheme themes the layout first and then sets the value view's font size from
 * getWidgetFontSize.
 */
package app.dashboard.widgets;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.Widget;

public abstract class FontSizeWidgetBase extends BaseWidget {

    public FontSizeWidgetBase() {
        super(LayoutIds.widget_value_layout);
    }

    public FontSizeWidgetBase(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void releaseView(View view) {

    }

    protected abstract FontSize getWidgetFontSize(Widget widget);

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme theme, Widget widget) {
        // The cast requires a WidgetValueLayout root; any other root throws ClassCastException, as
        // in bindData.
        WidgetValueLayout widgetValueLayout = (WidgetValueLayout) view;
        widgetValueLayout.applyTheme(theme);
        widgetValueLayout.getValueView().setFontSize(getWidgetFontSize(widget));
    }

    protected abstract void applyFontSize(FontSizeDependentTextView textView);

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        WidgetValueLayout widgetValueLayout = (WidgetValueLayout) view;

        applyFontSize(widgetValueLayout.getValueView());
    }
}
