/*
 * Draws a single icon-font glyph whose text size is set at draw time from the smaller side of its
 * bounds, less padding on both sides. setGlyph passes every value through IconResolver first, so
 * icon names become symbols. The colour is either a fixed int or a ColorStateList; with a list,
 * onStateChange picks the colour for each new drawable state. The nested Builder calls the
 * drawable's setters directly. Its build call sets square bounds from the intrinsic size when that
 * is positive; otherwise the caller must set the bounds before anything is drawn.
 */
package com.zenbefen.android.utils.icons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import app.core.FontManager;

/**
 * Draws one glyph of the app's icon font, tinted by a colour (or a colour state list following the
 * drawable state), centred in its bounds.
 */
public class IconFontDrawable extends Drawable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An empty glyph makes draw return at once; setGlyph turns null into this empty string.
     */
    private String glyph = "";
    /**
     * Null while a plain int colour is in use; a stateful list makes the drawable report itself
     * stateful.
     */
    private ColorStateList colors;
    /**
     * -1 is what the Drawable contract reads as no intrinsic width or height.
     */
    private int intrinsicSize = -1;
    /**
     * Pixels taken off each side of the glyph box in draw; set only through Builder.paddingPx.
     */
    private int padding;

    protected IconFontDrawable(Context context) {
        paint.setTypeface(FontManager.getInstance().getIconTypeface(context));
        // With centre alignment, the x passed to drawText is the horizontal centre of the glyph.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
    }

    public static Builder builder(Context context) {
        return new Builder(new IconFontDrawable(context), context);
    }

    public void setGlyph(char glyph) {
        setGlyph(String.valueOf(glyph));
    }

    public void setGlyph(String glyph) {
        // For example, an icon name found in the loaded table becomes its symbol, a one-character
        // value stays as it is, and an unknown name becomes the placeholder square.
        this.glyph = glyph == null ? "" : IconResolver.resolve(glyph);
        invalidateSelf();
    }

    public void setColor(int color) {
        // Dropping the list stops a later state change from overwriting this colour.
        this.colors = null;
        paint.setColor(color);
        invalidateSelf();
    }

    public void setColor(ColorStateList colors) {
        this.colors = colors;
        if (colors != null) {
            // Applies the colour for the current state at once, so it shows before any state
            // change. A null list leaves the paint colour as it was.
            paint.setColor(colors.getColorForState(getState(), colors.getDefaultColor()));
        }
        invalidateSelf();
    }

    public void setIntrinsicSize(int size) {
        this.intrinsicSize = size;
        invalidateSelf();
    }

    void setPadding(int padding) {
        // No invalidateSelf here; the new padding shows on the next draw.
        this.padding = padding;
    }

    @Override
    public boolean isStateful() {
        return colors != null && colors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (colors == null) return false;
        int color = colors.getColorForState(state, colors.getDefaultColor());
        // Returning false when the colour is unchanged tells the framework no redraw is needed.
        if (color == paint.getColor()) return false;
        paint.setColor(color);
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // For bounds of 48x40 and padding 4, size = 40 - 8 = 32, which becomes the text size.
        int size = Math.min(bounds.width(), bounds.height()) - 2 * padding;
        if (size <= 0 || glyph.isEmpty()) return;
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so this centres the ascent-to-descent box
        // vertically. For a centre Y of 24, ascent -30 and descent 8, baseline = 24 - (-22/2) =
        // 35.
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(glyph, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the glyph looks like.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sets up a drawable. Sizes without a unit are pixels; the glyph setters all set the one glyph
     * (the callers name it text, glyph, icon or iconString).
     */
    public static class Builder {

        private final IconFontDrawable drawable;
        private final Context context;

        protected Builder(IconFontDrawable drawable, Context context) {
            this.drawable = drawable;
            this.context = context;
        }

        /**
         * Converts dp to pixels with the display density and rounds to the nearest whole pixel.
         */
        private int dp(float value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics()));
        }

        public Builder text(String glyph) {
            drawable.setGlyph(glyph);
            return this;
        }

        public Builder glyph(String glyph) {
            return text(glyph);
        }

        public Builder icon(String glyph) {
            return text(glyph);
        }

        public Builder iconString(String glyph) {
            return text(glyph);
        }

        public Builder setIcon(String glyph) {
            return text(glyph);
        }

        public Builder iconChar(char glyph) {
            return text(String.valueOf(glyph));
        }

        public Builder color(int color) {
            drawable.setColor(color);
            return this;
        }

        public Builder color(ColorStateList colors) {
            drawable.setColor(colors);
            return this;
        }

        public Builder colors(ColorStateList colors) {
            return color(colors);
        }

        public Builder setColor(ColorStateList colors) {
            return color(colors);
        }

        public Builder size(float sizePx) {
            // Rounds fractional pixels, since the intrinsic size is an int.
            drawable.setIntrinsicSize(Math.round(sizePx));
            return this;
        }

        public Builder sizePx(int sizePx) {
            return size(sizePx);
        }

        public Builder textSize(float sizePx) {
            return size(sizePx);
        }

        public Builder setSize(int sizePx) {
            return size(sizePx);
        }

        public Builder sizeDp(int sizeDp) {
            return size(dp(sizeDp));
        }

        /** 24 dp, the size of a toolbar action icon; normal and defaultSize are the same. */
        public Builder actionBarSize() {
            return sizeDp(24);
        }

        public Builder normal() {
            return actionBarSize();
        }

        public Builder defaultSize() {
            return actionBarSize();
        }

        public Builder paddingPx(int paddingPx) {
            drawable.setPadding(paddingPx);
            return this;
        }

        public Builder paddingDp(int paddingDp) {
            return paddingPx(dp(paddingDp));
        }

        public Builder padding(int paddingDp) {
            return paddingDp(paddingDp);
        }

        /** The glyph is always drawn centred, so this changes nothing. */
        public Builder centered(boolean centered) {
            return this;
        }

        /**
         * Gives subclasses the drawable being built.
         */
        protected IconFontDrawable drawable() {
            return drawable;
        }

        public IconFontDrawable build() {
            int size = drawable.getIntrinsicWidth();
            // With no intrinsic size, the bounds stay as they were, which is empty for a new
            // drawable, so draw shows nothing until the caller sets bounds.
            if (size > 0) {
                drawable.setBounds(0, 0, size, size);
            }
            return drawable;
        }
    }
}
