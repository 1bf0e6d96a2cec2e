/*
 * Draws a trend arrow glyph from an icon font, optionally with a line of text centered under it.
 * Setting the value or the text size recomputes how the bounds are split. The icon takes
 * everything above one text line plus a margin, and the text baseline sits on the bottom edge.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import app.core.FontManager;
import app.core.ThemesManager;

import app.util.DimenUtils;

public class EnhancedGaugeTrendDrawable extends Drawable {

    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final IconFontDrawable trendIconDrawable;

    private final int minIconSize;
    private final int minTextSize;
    private final int margin;

    /**
     * First character of each string resource; setTrendUp swaps between them.
     */
    private final char iconUp;
    private final char iconDown;

    private float valueDrawX;
    private float valueDrawY;
    private CharSequence value;

    public EnhancedGaugeTrendDrawable(Context context) {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        TextStyle textStyle = theme.getTextStyle(theme.widget.gauge.getValueLabelTextStyle());
        valuePaint.setTypeface(FontManager.getInstance().getTypeface(context, textStyle.getFont(theme)));
        valuePaint.setTextAlign(Paint.Align.CENTER);

        minTextSize = DimenUtils.dpToPx(10f, context);
        valuePaint.setTextSize(minTextSize);

        minIconSize = DimenUtils.dpToPx(16f, context);
        margin = DimenUtils.dpToPx(2f, context);

        this.iconUp = context.getString(DashboardStrings.iconTrendUp).charAt(0);
        this.iconDown = context.getString(DashboardStrings.iconTrendDown).charAt(0);

        trendIconDrawable = IconFontDrawable.builder(context)
                .glyph(String.valueOf(iconUp))
                .sizePx(minIconSize)
                .color(theme.getPrimaryColor())
                .build();
    }

    private void recalculateBounds(Rect bounds) {
        // Zero height means there are no usable bounds yet, so layout waits for the next call.
        if (bounds.height() == 0) {
            return;
        }

        if (value == null) {
            trendIconDrawable.setBounds(bounds);
        } else {
            // For example, 32 px bounds height, a 2 px margin and 13 px font spacing leave the
            // icon the top 17 px.
            trendIconDrawable.setBounds(0, 0, bounds.right,
                    (int) (bounds.bottom - margin - valuePaint.getFontSpacing()));

            valueDrawX = bounds.centerX();
            valueDrawY = bounds.bottom;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        trendIconDrawable.draw(canvas);

        if (value != null) {
            canvas.drawText(value, 0, value.length(), valueDrawX, valueDrawY, valuePaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Always includes the text line, even when there is no value.
        return (int) (minIconSize + margin + valuePaint.getFontSpacing());
    }

    @Override
    public int getIntrinsicWidth() {
        // The width is the larger of the icon size and the measured text.
        return value == null ? minIconSize :
                (int) Math.max(minIconSize, valuePaint.measureText(value, 0, value.length()));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        recalculateBounds(bounds);

        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        valuePaint.setAlpha(alpha);
        trendIconDrawable.setAlpha(alpha);
    }

    public void setColor(int color) {
        // SRC_IN repaints the glyph's opaque pixels in the single given color.
        trendIconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        valuePaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        valuePaint.setColorFilter(colorFilter);
        trendIconDrawable.setColorFilter(colorFilter);
    }

    /**
     * The text size becomes the smaller of the argument and the 10dp default, so it can shrink but
     * never grow. An argument of 40 px against a 30 px default stays at 30 px.
     */
    public void setMaxTextSize(int maxTextSize) {
        int textSize = Math.min(maxTextSize, minTextSize);
        valuePaint.setTextSize(textSize);
        recalculateBounds(getBounds());
        invalidateSelf();
    }

    public void setTrendUp(boolean up) {
        trendIconDrawable.setGlyph(up ? iconUp : iconDown);
        invalidateSelf();
    }

    public void setTrendValue(CharSequence value) {
        this.value = value;

        recalculateBounds(getBounds());

        invalidateSelf();
    }
}
