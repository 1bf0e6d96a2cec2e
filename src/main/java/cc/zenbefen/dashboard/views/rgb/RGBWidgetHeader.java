/*
 * Lays out a title and three channel value labels in one horizontal row, each with equal weight.
 * Text is set from outside through the setters. onThemeLoaded passes the theme to all four labels
 * and then sets the fixed red, green and blue text colours again.
 */
package cc.zenbefen.dashboard.views.rgb;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.core.ThemeCallback;

/**
 * Row above the colour wheel: an optional title, then the red, green and blue values, each in its
 * channel's colour.
 */
public class RGBWidgetHeader extends LinearLayout implements ThemeCallback {

    private ThemedTextView titleView;
    private ThemedTextView redView;
    private ThemedTextView greenView;
    private ThemedTextView blueView;

    public RGBWidgetHeader(Context context) {
        super(context);
        init(context);
    }

    public RGBWidgetHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        titleView = addText(context, 0);
        redView = addText(context, Color.RED);
        greenView = addText(context, Color.GREEN);
        blueView = addText(context, Color.BLUE);
    }

    private ThemedTextView addText(Context context, int color) {
        ThemedTextView textView = new ThemedTextView(context);
        // A colour of 0 means no fixed colour, so the title keeps the colour its own styling gives
        // it. As a result, a fully transparent colour cannot be requested this way.
        if (color != 0) {
            textView.setTextColor(color);
        }
        // Zero width with weight 1 shares the row equally among the visible labels. When the title
        // is GONE, the three values split the row between them.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return textView;
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        titleView.onThemeLoaded(theme);
        redView.onThemeLoaded(theme);
        greenView.onThemeLoaded(theme);
        blueView.onThemeLoaded(theme);
        // The channel colours are applied after the theme calls so that they are the ones that
        // stay.
        redView.setTextColor(Color.RED);
        greenView.setTextColor(Color.GREEN);
        blueView.setTextColor(Color.BLUE);
    }

    public void setShowTitle(boolean showTitle) {
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRed(String red) {
        redView.setText(red);
    }

    public void setGreen(String green) {
        greenView.setText(green);
    }

    public void setBlue(String blue) {
        blueView.setText(blue);
    }
}
