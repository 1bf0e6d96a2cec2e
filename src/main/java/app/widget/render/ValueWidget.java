/*
 * Renders a value display: on each update the value view takes the widget's font size and color
 * and shows either a placeholder or the value formatted together with the label of its pin stream.
 * getWidgetFontSize supplies the font size the base class works with, and applyFontSize removes
 * padding, ellipsizes at the end and aligns text to the start, centered vertically.
 */
package app.widget.render;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import app.dashboard.widgets.FontSizeWidgetBase;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;

import app.valuetext.ValueTextFormatter;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.ValueDisplay;

public class ValueWidget extends FontSizeWidgetBase {

    @Override
    public void updateView(View target, Widget widget) {
        super.updateView(target, widget);

        FontSizeDependentTextView valueView = ((WidgetValueLayout) target).getValueView();

        ValueDisplay valueDisplay = (ValueDisplay) widget;
        valueView.setFontSize(valueDisplay.getFontSize());
        valueView.setTextColor(valueDisplay.getColor());

        // The "--" placeholder is used only while the model widget is disabled and this renderer
        // is enabled; a disabled renderer still formats the value, passing !isEnabled() as the
        // last argument.
        if (widget.isDisabled()
                && isEnabled()) {
            valueView.setText("--");
        } else {
            valueView.setText(ValueTextFormatter.formatValueWithLabel(resolveOnePinStream(valueDisplay), valueDisplay.getValue(), null, !isEnabled()));
        }
    }

    @Override
    protected FontSize getWidgetFontSize(Widget widget) {
        return ((ValueDisplay) widget).getFontSize();
    }

    @Override
    protected void applyFontSize(FontSizeDependentTextView textView) {
        textView.setPaddingRelative(0, 0, 0, 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

}
