/*
 * Builds the graph legend as one single-line text item per stream. Each item shows an icon in the
 * stream's colour before its title. createItemView makes a new item from a LegendItem, and
 * bindItemView updates an existing one. bindItemView rebuilds the icon or text only when the
 * stream's icon, colour or title differs from what the LegendItem recorded. Hidden streams show at
 * half opacity, and a theme change only restyles the text.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;

/**
 * The graph's legend: one item per stream with its graph-type icon in the stream colour and its
 * title; a tap shows or hides the stream. Hidden streams are drawn faded.
 */
public class LegendsLayout extends LegendLayout {

    public LegendsLayout(Context context) {
        super(context);
    }

    public LegendsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(Context context, AppTheme appTheme, GraphDataStream stream, LegendItem item, int index) {
        ThemedTextView textView = new ThemedTextView(context);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.applyTextStyle(appTheme, legendTextStyle);
        // Without a legend style the icon is sized for 14 dp text; with one it uses the style's
        // size but never less than 12 dp, so a style of 10 still gets a 12 dp icon.
        int textSize = legendTextStyle == null ? 14 : Math.max(12, legendTextStyle.getSize());
        textView.setCompoundDrawablesRelative(createIconDrawable(context, item.iconResId, stream, DimenUtils.dpToPx(textSize, context)),
                null, null, null);
        textView.setText(item.title);
        int padding = DimenUtils.dpToPx(4.0f, context);
        textView.setPaddingRelative(padding, 0, padding, 0);
        // Half opacity marks a stream that is switched off; bindItemView sets the same alpha again
        // on each rebind.
        textView.setAlpha(item.visible ? 1f : 0.5f);
        return textView;
    }

    @Override
    protected void bindItemView(View root, GraphDataStream stream, LegendItem item) {
        ThemedTextView textView = (ThemedTextView) root;
        int iconResId = stream.getGraphType().getIconResId();
        // The icon is recreated only when the graph type's icon or the stream colour differs from
        // the item's record, because building a drawable on every bind is wasted work.
        if (item.iconResId != iconResId || item.color != stream.getColor()) {
            // Here the icon is sized from the view's current text size in pixels, not from the
            // style's dp size used at creation.
            textView.setCompoundDrawablesRelative(createIconDrawable(root.getContext(), iconResId, stream, (int) textView.getTextSize()),
                    null, null, null);
            item.iconResId = iconResId;
        }
        // TextUtils.equals treats two nulls as equal, so a stream without a title does not cause a
        // setText on each bind.
        if (!TextUtils.equals(item.title, stream.getTitle())) {
            item.title = stream.getTitle();
            textView.setText(item.title);
        }
        textView.setAlpha(item.visible ? 1f : 0.5f);
    }

    @Override
    protected void applyItemTheme(View root, AppTheme appTheme) {
        ((ThemedTextView) root).applyTextStyle(appTheme, legendTextStyle);
    }
}
