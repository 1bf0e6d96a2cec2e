/*
 * Dashboard widget view that shows an alias-name widget's value together with its label inside a
 * WidgetValueLayout. applyViewTheme styles the layout from the theme's labeled-value style.
 * updateView sets alignment, font size, color and formatted text on every update. applyFontSize
 * sets a fixed ellipsis, gravity and line limit on the text view.
 */
package widgetviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import app.dashboard.widgets.FontSizeWidgetBase;
import app.valuetext.ValueTextFormatter;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.themes.styles.widgets.ValueDisplayStyle;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.AliasName;

public class AliasNameWidgetView extends FontSizeWidgetBase {

    public AliasNameWidgetView() {
        super(LayoutIds.aliasNameWidget);
    }

    @Override
    protected void applyViewTheme(Context context, View root, AppTheme appTheme, Widget widget) {
        WidgetBaseStyle widgetBaseStyle = appTheme.widget;
        ValueDisplayStyle valueDisplayStyle = widgetBaseStyle.labeledValue;
        // A theme without a labeled-value style falls back to the plain value-display style.
        if (valueDisplayStyle == null) {
            valueDisplayStyle = widgetBaseStyle.valueDisplay;
        }

        // The root must be a WidgetValueLayout and the widget an AliasName, or the casts throw.
        WidgetValueLayout valueWidget = (WidgetValueLayout) root;
        valueWidget.applyTheme(appTheme, appTheme.getTextStyle(valueDisplayStyle.getValueTextStyle()));
        valueWidget.getValueView().setFontSize(((AliasName) widget).getFontSize());
    }

    @Override
    public void updateView(View view, Widget widget) {
        // The base update runs first, and the settings below are applied on top of it.
        super.updateView(view, widget);
        WidgetValueLayout valueWidget = (WidgetValueLayout) view;
        AliasName aliasNameWidget = (AliasName) widget;
        FontSizeDependentTextView valueView = valueWidget.getValueView();
        valueView.setGravity(aliasNameWidget.getTextAlignment().getGravity(Gravity.CENTER_VERTICAL));
        valueView.setFontSize(aliasNameWidget.getFontSize());
        valueView.setTextColor(aliasNameWidget.getColor());
        // The text comes from the widget's single resolved stream and its stored value. The last
        // argument is true when this view is disabled.
        ValueDataStream dataStream = this.resolveOnePinStream(aliasNameWidget);
        valueView.setText(ValueTextFormatter.formatValueWithLabel(dataStream, aliasNameWidget.getValue(), aliasNameWidget.getValueFormatting(), !this.isEnabled()));
    }

    @Override
    protected FontSize getWidgetFontSize(Widget widget) {
        return ((AliasName) widget).getFontSize();
    }

    @Override
    protected void applyFontSize(FontSizeDependentTextView widget) {
        // Text longer than two lines is cut with an ellipsis at the end.
        widget.setEllipsize(TextUtils.TruncateAt.END);
        widget.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        widget.setMaxLines(2);
    }

}
