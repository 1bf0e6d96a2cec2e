package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

/**
 * Root of the value widgets: a frame around one grid-sized value text.
 */
public class WidgetValueLayout extends FrameLayout {

    private final FontSizeDependentTextView valueView;

    public WidgetValueLayout(Context context) {
        this(context, null);
    }

    public WidgetValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueView = new FontSizeDependentTextView(context);
        valueView.setId(DashboardIds.value_text);
        valueView.setGravity(Gravity.CENTER);
        addView(valueView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FontSizeDependentTextView getValueView() {
        return valueView;
    }

    /**
     * Uses the theme's value display text style.
     */
    public void applyTheme(AppTheme theme) {
        applyTheme(theme, theme.getTextStyle(theme.widget.valueDisplay.getValueTextStyle()));
    }

    public void applyTheme(AppTheme theme, TextStyle textStyle) {
        valueView.applyTextStyle(theme, textStyle);
    }
}
