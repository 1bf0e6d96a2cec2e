/*
 * Renders a labeled value display into a `WidgetValueLayout`. Theming picks a value style and sets
 * the font size on the value view. Each update first runs the base update, then sets alignment,
 * font size, color and text. The text comes from `ValueTextFormatter`, using the resolved stream
 * and the widget's current value.
 */
package app.widget.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.themes.styles.widgets.ValueDisplayStyle;

import app.dashboard.widgets.FontSizeWidgetBase;
import app.valuetext.ValueTextFormatter;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;

public class LabeledValueWidget extends FontSizeWidgetBase {

    @Override
    protected void applyViewTheme(Context context, View widgetContainer, final AppTheme appTheme, Widget widget) {
        WidgetBaseStyle widgetBaseStyle = appTheme.widget;
        // When the theme defines no labeled-value style, the generic value display style is used,
        // so `style` is only null if both are null.
        ValueDisplayStyle style = widgetBaseStyle.labeledValue == null ? widgetBaseStyle.valueDisplay : widgetBaseStyle.labeledValue;

        WidgetValueLayout layout = (WidgetValueLayout) widgetContainer;

        layout.applyTheme(appTheme, appTheme.getTextStyle(style.getValueTextStyle()));
        layout.getValueView().setFontSize(((LabeledValueDisplay) widget).getFontSize());
    }

    @Override
    public void updateView(View widgetContainer, Widget w) {
        super.updateView(widgetContainer, w);

        FontSizeDependentTextView valueTextView = ((WidgetValueLayout) widgetContainer).getValueView();
        LabeledValueDisplay widget = (LabeledValueDisplay) w;

        // `CENTER_VERTICAL` is passed to the alignment, which combines it into the gravity it
        // returns.
        int newGravity = widget.getTextAlignment().getGravity(Gravity.CENTER_VERTICAL);
        valueTextView.setGravity(newGravity);

        FontSize fontSize = widget.getFontSize();
        // The font size is only reassigned when it differs from the one the view already has.
        if (fontSize != valueTextView.getFontSize()) {
            valueTextView.setFontSize(fontSize);
        }
        valueTextView.setTextColor(widget.getColor());

        // "--" appears only when the widget model is disabled while this renderer is enabled.
        // Otherwise the formatter receives `!isEnabled()` as its last flag.
        if (widget.isDisabled() && isEnabled()) {
            valueTextView.setText("--");
        } else {
            ValueDataStream valueDataStream = resolveOnePinStream(widget);
            valueTextView.setText(ValueTextFormatter.formatValueWithLabel(valueDataStream, widget.getValue(), widget.getValueFormatting(), !isEnabled()));
        }
    }

    @Override
    protected FontSize getWidgetFontSize(Widget widget) {
        return ((LabeledValueDisplay) widget).getFontSize();
    }

    @Override
    protected void applyFontSize(FontSizeDependentTextView valueTextView) {
        // The size itself is ignored here; it only makes overflowing text end with an ellipsis.
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
