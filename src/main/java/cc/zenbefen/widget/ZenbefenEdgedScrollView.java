/*
 * Scroll view that takes its solid color from the current theme on each call and whose touch
 * scrolling can be switched off. While disabled, both touch entry points return false without
 * scrolling, so touches go to the children or back up to the parent.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cc.zenbefen.themes.AppTheme;
import app.core.ThemesManager;

/**
 * Custom ScrollView whose edge color follows the current theme and whose scrolling can be disabled
 */
public class ZenbefenEdgedScrollView extends ScrollView {

    public ZenbefenEdgedScrollView(Context context) {
        super(context);
    }

    public ZenbefenEdgedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSolidColor() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        return appTheme.getPrimaryColor();
    }

    private boolean scrollDisabled;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollDisabled) {
            // Returning false here leaves touches with the child views instead of starting a
            // scroll.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollDisabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollDisabled(boolean scrollDisabled) {
        // Also passes the request up the parent chain, so enclosing views stop intercepting too;
        // false releases them again.
        requestDisallowInterceptTouchEvent(scrollDisabled);
        this.scrollDisabled = scrollDisabled;
    }
}
