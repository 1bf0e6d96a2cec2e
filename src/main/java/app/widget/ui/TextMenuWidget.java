/*
 * Shows a menu widget's chosen item as a text field with a dropdown icon, and falls back to a hint
 * when no valid item is selected. updateView sets font size and alignment, picks a label or the
 * hint through getSelectedIndex, and retints the icon when its colour changes. applyFontSize
 * installs the icon and background that updateView later tints. While the widget is disabled, the
 * pin label is put in front of the shown text.
 */
package app.widget.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.util.DimenUtils;
import app.util.NumberParser;
import app.dashboard.widgets.FontSizeWidgetBase;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Menu;

import java.util.Locale;

import colors.ColorUtils;

public class TextMenuWidget extends FontSizeWidgetBase {

    /**
     * Colour last applied to the dropdown icon, where 0 means none yet. bindData resets it so the
     * first update after binding tints the icon.
     */
    private int lastIconColor = 0;

    /**
     * An empty hint becomes "Choose...". It is drawn in the menu colour at alpha 122 of 255, about
     * half opacity.
     */
    private void setHintText(TextView textView, Menu menu) {
        String hint = menu.getHint();
        if (TextUtils.isEmpty(hint)) {
            hint = "Choose...";
        }

        // A disabled widget prefixes the pin label, so pin "Temp" shows "Temp: Choose...".
        if (!isEnabled()) {
            BaseDataStream dataStream = resolveOnePinStream(menu);
            if (dataStream != null && dataStream.getPinLabel() != null) {
                hint = String.format(Locale.ENGLISH, "%s: %s", dataStream.getPinLabel(), hint);
            }
        }

        textView.setText(hint);
        textView.setTextColor(ColorUtils.withAlpha(menu.getColor(), 122));
    }

    /**
     * An empty label becomes a numbered default from index + 1, so the first item shows as number
     * 1. The caller must have checked that the index is within the labels.
     */
    private void setLabelText(TextView textView, int index, Menu menu) {
        String label = menu.getLabels()[index];
        if (TextUtils.isEmpty(label)) {
            label = textView.getResources().getString(DashboardStrings.format_menu_item, index + 1);
        }

        if (!isEnabled()) {
            BaseDataStream dataStream = resolveOnePinStream(menu);
            if (dataStream != null && dataStream.getPinLabel() != null) {
                label = String.format(Locale.ENGLISH, "%s: %s", dataStream.getPinLabel(), label);
            }
        }

        textView.setText(label);
        textView.setTextColor(menu.getColor());
    }

    @Override
    protected void applyViewTheme(Context context, View layoutView,
                                  AppTheme theme, Widget widget) {
        super.applyViewTheme(context, layoutView, theme, widget);

        WidgetValueLayout valueLayout = (WidgetValueLayout) layoutView;
        TextView textView = valueLayout.getValueView();

        // 8 dp pads both sides of the text and the gap before the dropdown icon.
        int padding = DimenUtils.dpToPx(8, context);
        textView.setPaddingRelative(padding, 0, padding, 0);
        textView.setCompoundDrawablePadding(padding);
    }

    @Override
    protected void bindData(Context context, View widgetView, Widget widget) {
        super.bindData(context, widgetView, widget);
        lastIconColor = 0;
    }

    @Override
    public void updateView(View layoutView, Widget widget) {
        super.updateView(layoutView, widget);

        Menu menu = (Menu) widget;

        WidgetValueLayout valueLayout = (WidgetValueLayout) layoutView;
        FontSizeDependentTextView textView = valueLayout.getValueView();

        FontSize fontSize = menu.getFontSize();
        // The font size is only set again when it differs from the current one.
        if (fontSize != textView.getFontSize()) {
            textView.setFontSize(fontSize);
        }

        // The menu's alignment replaces the gravity set in applyFontSize.
        textView.setGravity(menu.getTextAlignment().getGravity());

        if (TextUtils.isEmpty(menu.getValue())) {
            setHintText(textView, menu);
        } else {
            int index = getSelectedIndex(menu);
            String[] labels = menu.getLabels();
            // An index outside the labels, including -1, falls back to the hint.
            if (index >= 0 && index < labels.length) {
                setLabelText(textView, index, menu);
            } else {
                setHintText(textView, menu);
            }
        }

        int iconColor = menu.getIconColor();
        if (lastIconColor != iconColor) {
            lastIconColor = iconColor;
            // Slot 2 of the relative compound drawables is the end slot, which holds the dropdown
            // icon from applyFontSize. Mutating it keeps the tint from reaching other users of the
            // same drawable.
            Drawable drawable = textView.getCompoundDrawablesRelative()[2].mutate();
            drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * For an int stream, values count from the stream minimum, so index = value - min; min 1 and
     * value "3" give index 2. Results below -1 are clamped to -1. Other streams parse the value
     * itself as the index.
     */
    public int getSelectedIndex(Menu menu) {
        int index;

        ValueDataStream dataStream = resolveOnePinStream(menu);
        if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
            int min = ((IntValueType) dataStream.getValueType()).getMin();
            index = NumberParser.parseInt(menu.getValue(), min) - min;
            if (index < -1) {
                index = -1;
            }
        } else {
            index = NumberParser.parseInt(menu.getValue(), -1);
        }

        return index;
    }

    /**
     * The widget holds no views or listeners of its own to release.
     */
    @Override
    protected void releaseView(View layoutView) {
    }

    @Override
    protected FontSize getWidgetFontSize(Widget widget) {
        return ((Menu) widget).getFontSize();
    }

    /**
     * Sets end ellipsizing, start and centre gravity, the dropdown icon in the end slot, and an
     * edit-text style background. setCompoundDrawablesRelative needs bounds already set, hence
     * setBounds with the intrinsic size.
     */
    @Override
    protected void applyFontSize(FontSizeDependentTextView valueTextView) {
        Context context = valueTextView.getContext();

        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        valueTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        Drawable drawable = ContextCompat.getDrawable(context, DrawableIds.ic_menu_dropdown);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable.mutate());
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        valueTextView.setCompoundDrawablesRelative(null, null, drawable, null);

        valueTextView.setBackground(new EditTextBackgroundDrawable(context));
    }

}
