package cc.zenbefen.dashboard.views.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.selectable.ThemedToggleButton;

import cc.zenbefen.themes.AppTheme;

/**
 * Root of the button widget: the on/off toggle, filling the widget below its label.
 */
public class ButtonWidgetLayout extends FrameLayout {

    private final ThemedToggleButton buttonStateView;

    public ButtonWidgetLayout(Context context) {
        this(context, null);
    }

    public ButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonStateView = new ThemedToggleButton(context);
        addView(buttonStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ThemedToggleButton getButtonStateView() {
        return buttonStateView;
    }

    public void applyTheme(AppTheme theme) {
        buttonStateView.onThemeLoaded(theme);
    }
}
