/*
 * Hosts one StyledLinkButton in a frame, centred, either stretched to fill the frame or sized to
 * its own content. The button is created once in init, and theme and size changes are forwarded to
 * it.
 */
package cc.zenbefen.dashboard.views.linkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import cc.zenbefen.themes.AppTheme;

import app.ui.button.StyledLinkButton;

/**
 * Link button widget: one {@link StyledLinkButton}, filling the widget or, with lockSize,
 * keeping its own size in the centre.
 */
public class LinkButtonWidgetLayout extends FrameLayout {

    private StyledLinkButton buttonStateView;

    public LinkButtonWidgetLayout(Context context) {
        super(context);
        init(context);
    }

    public LinkButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        buttonStateView = new StyledLinkButton(context);
        // The button starts out filling the frame, the same as setLockSize(false).
        addView(buttonStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public StyledLinkButton getButtonStateView() {
        return buttonStateView;
    }

    public void applyTheme(AppTheme theme) {
        buttonStateView.onThemeLoaded(theme);
    }

    public void setLockSize(boolean lockSize) {
        int size = lockSize ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        // The new params replace the old ones, and Gravity.CENTER centres the button when it wraps
        // its content.
        buttonStateView.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }
}
