/*
 * Renders a read-only text widget: updateView copies the model's text, color, font size and
 * alignment into the layout's value view. The font-size hooks give the base class the model's size
 * and let the text wrap across many lines.
 */
package app.widget.ui;

import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Text;

import app.dashboard.widgets.FontSizeWidgetBase;

public class TextWidgetView extends FontSizeWidgetBase {

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        WidgetValueLayout viewHolder = (WidgetValueLayout) view;
        FontSizeDependentTextView textView = viewHolder.getValueView();
        Text textWidget = (Text) widget;
        textView.setText(textWidget.getText());
        textView.setTextColor(textWidget.getColor());
        textView.setFontSize(textWidget.getFontSize());
        // The alignment enum supplies the Android gravity value.
        textView.setGravity(textWidget.getAlignment().getGravity());
    }

    @Override
    protected FontSize getWidgetFontSize(Widget widget) {
        return ((Text) widget).getFontSize();
    }

    @Override
    protected void applyFontSize(FontSizeDependentTextView textView) {
        // Up to 100 lines are shown with an ellipsis at the end of the last one, and padding is
        // cleared so the text fills the view.
        textView.setMaxLines(100);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPaddingRelative(0, 0, 0, 0);
    }

}
