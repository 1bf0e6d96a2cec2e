/*
 * Keeps the glyph's text size tied to the view: whenever the percentage changes or the view is
 * resized, the percentage is applied to the smaller side of the padded content area and set as a
 * pixel text size.
 */
package cc.zenbefen.dashboard.views.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import cc.zenbefen.widget.IconView;

/**
 * Icon glyph of the ICON widget, sized to iconSize percent (50-100) of the view's smaller side.
 */
public class IconWidgetView extends IconView {

    private int iconSize = 75;

    public IconWidgetView(Context context) {
        super(context);
    }

    public IconWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconSize(int iconSize) {
        if (this.iconSize != iconSize) {
            this.iconSize = iconSize;
            applyIconSize(getWidth(), getHeight());
        }
    }

    private void applyIconSize(int width, int height) {
        int side = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
        // Before the first layout both sides are 0, so the size is skipped here and applied later
        // by onSizeChanged; for example, a 200x120 content area at 75 gives 90 px.
        if (side > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, side * iconSize / 100f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyIconSize(w, h);
    }
}
