/*
 * Legend variant in which each entry stacks a title row, carrying the stream's icon, above a value
 * text. setItemValue stores a value and color on the entry's ValueLegendItem and shows them only
 * while the entry is both visible and live. bindItemView restores the stored value on a rebind and
 * clears the text otherwise. The value text style and the layout's background color come from the
 * theme's super graph style.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DimenUtils;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.SuperGraphStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;

public class ValuesLayout extends LegendLayout {

    /**
     * Keeps the last value and its color so that a rebind can restore them.
     */
    private static final class ValueLegendItem extends LegendItem {
        String valueText;
        int valueColor;

        ValueLegendItem(String title, int iconResId, int streamColor) {
            super(title, iconResId, streamColor);
        }
    }

    private TextStyle valueStyle;

    public ValuesLayout(Context context) {
        super(context);
    }

    public ValuesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LegendItem createItem(GraphDataStream stream) {
        // Unlike the base version, this does not copy the stream's visibility, so a new entry
        // starts with visible set to true.
        return new ValuesLayout.ValueLegendItem(stream.getTitle(), stream.getGraphType().getIconResId(), stream.getColor());
    }

    private TextView createTitleView(Context context, AppTheme appTheme, GraphDataStream stream, LegendItem item) {
        ThemedTextView textView = new ThemedTextView(context);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.applyTextStyle(appTheme, legendTextStyle);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // icon size follows the legend text size, but never smaller than 12
        int textSize = legendTextStyle == null ? 14 : legendTextStyle.getSize();
        if (textSize < 12) {
            textSize = 12;
        }
        // The size is converted as dp, and createIconDrawable then makes the icon 1.5 times that;
        // without a legend style, 14 is used.
        textView.setCompoundDrawablesRelative(createIconDrawable(context, item.iconResId, stream, DimenUtils.dpToPx(textSize, context)),
                null, null, null);
        textView.setText(item.title);
        return textView;
    }

    private TextView createValueView(Context context, AppTheme appTheme) {
        ThemedTextView textView = new ThemedTextView(context);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.applyTextStyle(appTheme, valueStyle);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @Override
    protected View createItemView(Context context, AppTheme appTheme, GraphDataStream stream, LegendItem item, int index) {
        // The title and value views are found later by DashboardIds.titleId and valueId, so
        // bindItemView, applyItemTheme and setItemValue depend on those ids.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = createTitleView(context, appTheme, stream, item);
        titleView.setId(DashboardIds.titleId);
        linearLayout.addView(titleView);

        TextView valueTextView = createValueView(context, appTheme);
        valueTextView.setId(DashboardIds.valueId);
        linearLayout.addView(valueTextView);

        int paddingHorizontal = DimenUtils.dpToPx(4.0f, context);
        linearLayout.setPaddingRelative(paddingHorizontal, 0, paddingHorizontal, 0);

        return linearLayout;
    }

    @Override
    protected void bindItemView(View root, GraphDataStream stream, LegendItem item) {
        TextView titleTextView = root.findViewById(DashboardIds.titleId);
        int iconResId = stream.getGraphType().getIconResId();
        // The icon is rebuilt only when the stream's icon or color differs from the item's, and it
        // takes the title's current pixel text size rather than the theme size.
        if (item.iconResId != iconResId || item.color != stream.getColor()) {
            titleTextView.setCompoundDrawablesRelative(createIconDrawable(root.getContext(), iconResId, stream, (int) titleTextView.getTextSize()),
                    null, null, null);
            item.iconResId = iconResId;
        }

        String title = stream.getTitle();
        // TextUtils.equals treats two nulls as equal, so a null title that is still null is not
        // set again.
        if (!TextUtils.equals(item.title, title)) {
            titleTextView.setText(title);
            item.title = title;
        }

        TextView valueTextView = root.findViewById(DashboardIds.valueId);
        // Hidden or non-live entries show no value, but the stored value is kept for when they
        // show again.
        if (item.visible && item.liveSupported) {
            if (item instanceof ValuesLayout.ValueLegendItem) {
                ValuesLayout.ValueLegendItem valueLegendItem = (ValuesLayout.ValueLegendItem) item;
                valueTextView.setText(valueLegendItem.valueText);
                valueTextView.setTextColor(valueLegendItem.valueColor);
            }
        } else {
            valueTextView.setText(null);
        }
    }

    @Override
    protected void applyItemTheme(View root, AppTheme appTheme) {
        ThemedTextView titleTextView = root.findViewById(DashboardIds.titleId);
        titleTextView.applyTextStyle(appTheme, legendTextStyle);

        ThemedTextView valueTextView = root.findViewById(DashboardIds.valueId);
        valueTextView.applyTextStyle(appTheme, valueStyle);
    }

    /**
     * Ignores positions whose item is not a ValueLegendItem; otherwise it assumes a child view
     * exists at the index.
     */
    public void setItemValue(int itemIndex, String value, int color) {
        LegendItem item = getItem(itemIndex);
        if (!(item instanceof ValuesLayout.ValueLegendItem)) {
            return;
        }

        ValuesLayout.ValueLegendItem valueLegendItem = (ValuesLayout.ValueLegendItem) item;
        valueLegendItem.valueText = value;
        valueLegendItem.valueColor = color;

        View itemView = getItemView(itemIndex);
        TextView valueTextView = itemView.findViewById(DashboardIds.valueId);
        if (item.visible && item.liveSupported) {
            valueTextView.setText(value);
            valueTextView.setTextColor(color);
        } else {
            valueTextView.setText(null);
        }
        valueTextView.postInvalidate();
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        // This already runs from the LegendLayout constructor; valueStyle has no field
        // initializer, so the value set here is kept. The background takes the value bar color
        // together with its alpha.
        super.onThemeLoaded(appTheme);

        SuperGraphStyle superGraphStyle = appTheme.widget.superGraph;
        valueStyle = new TextStyle(appTheme.getTextStyle(superGraphStyle.getValueTextStyle()));

        setBackgroundColor(appTheme.parseColor(
                superGraphStyle.getValueBarBackgroundColor(),
                superGraphStyle.getValueBarBackgroundAlpha()));
    }
}
