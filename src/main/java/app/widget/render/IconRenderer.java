/*
 * Chooses what an IconWidgetView shows for an icon widget. An enum stream or a widget stream with
 * mappings yields a text span; otherwise the widget value selects one of its icon URLs, and every
 * case that finds no icon clears the view.
 */
package app.widget.render;

import android.content.Context;
import android.view.View;

import app.dashboard.widgets.BaseWidget;
import app.util.NumberParser;
import app.valuetext.EnumValueSpans;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.icon.IconWidgetView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Icon;

public class IconRenderer extends BaseWidget {

    private IconWidgetView iconView;

    public IconRenderer() {
        super(LayoutIds.widget_icon);
    }

    @Override
    protected void applyViewTheme(Context context, View itemView, AppTheme appTheme, Widget widget) {}

    @Override
    protected void bindData(Context activityContext, View itemView, Widget widget) {
        iconView = (IconWidgetView) itemView.findViewById(DashboardIds.icon);
    }

    @Override
    protected void releaseView(View itemView) {
        iconView = null;
    }

    @Override
    public void updateView(View itemView, Widget widget) {
        super.updateView(itemView, widget);

        Icon iconWidget = (Icon) widget;
        String[] iconURLs = iconWidget.getIcons();
        ValueDataStream valueDataStream = resolveOnePinStream(iconWidget);
        if (valueDataStream instanceof EnumDataStream) {
            CharSequence span = EnumValueSpans.getEnumSpan((EnumDataStream) valueDataStream, iconWidget.getValue());
            iconView.setText(span);
            iconView.setIconSize(iconWidget.getIconSize());
        } else {
            // A mapped widget stream returns early, so the icon list is never consulted for it.
            if (valueDataStream instanceof WidgetDataStream && ((WidgetDataStream) valueDataStream).getMappings() != null) {
                CharSequence span = EnumValueSpans.getWidgetEnumSpan((WidgetDataStream) valueDataStream,
                        iconWidget.getValue());
                iconView.setText(span);
                iconView.setIconSize(iconWidget.getIconSize());
                return;
            }

            // Outside the two span cases, an empty icon list clears the view whatever the stream.
            if (iconURLs.length == 0) {
                iconView.setIcon(null);
            } else if (valueDataStream == null) {
                // With no stream the first icon is always shown.
                iconView.setIcon(iconURLs[0]);
                iconView.setIconSize(iconWidget.getIconSize());
                iconView.setTextColor(iconWidget.getColor());
            } else {
                int index;
                if (valueDataStream.getValueType() instanceof IntValueType) {
                    // For an int stream the value is offset by the type's minimum: min 1 and value
                    // "3" give index 2. The minimum is passed as the parse fallback, which would
                    // give index 0, and anything below -1 is clamped to -1.
                    int min = ((IntValueType) valueDataStream.getValueType()).getMin();
                    index = NumberParser.parseInt(iconWidget.getValue(), min) - min;
                    if (index < -1) {
                        index = -1;
                    }
                } else {
                    // Other value types use the raw value, with -1 as the parse fallback.
                    index = NumberParser.parseInt(iconWidget.getValue(), -1);
                }
                // Size and text color are applied only when an icon is shown; an out-of-range
                // index clears the icon.
                if (index >= 0 && index < iconURLs.length) {
                    iconView.setIcon(iconURLs[index]);
                    iconView.setIconSize(iconWidget.getIconSize());
                    iconView.setTextColor(iconWidget.getColor());
                } else {
                    iconView.setIcon(null);
                }
            }
        }
    }
}
