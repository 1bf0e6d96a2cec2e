/*
 * Adds a filled circle, drawn over the glyph, in the top-right corner of the drawable's bounds.
 * BadgeBuilder keeps a reference to the same drawable that the base Builder sets up, so badge
 * colour and size go straight into it. build returns that drawable as its badged type.
 * setBadgeVisible switches the badge at runtime and triggers a redraw.
 */
package com.zenbefen.android.utils.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

/**
 * An icon glyph with a round badge in its top-right corner that can be shown or hidden.
 */
public class BadgedIconFontDrawable extends IconFontDrawable {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeSize;
    private boolean badgeVisible;

    protected BadgedIconFontDrawable(Context context) {
        super(context);
    }

    public static BadgeBuilder newBuilder(Context context) {
        return new BadgeBuilder(new BadgedIconFontDrawable(context), context);
    }

    public void setBadgeVisible(boolean visible) {
        this.badgeVisible = visible;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // badgeSize is 0 until badgeSizeDp is called with a positive value, so no badge is drawn
        // before that, whatever the visible flag says.
        if (badgeVisible && badgeSize > 0) {
            Rect bounds = getBounds();
            float radius = badgeSize / 2f;
            // The centre sits one radius in from the right and top edges, so the circle touches
            // both. For bounds 0..48 and badgeSize 12, the centre is (42, 6) with radius 6.
            canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, badgePaint);
        }
    }

    public static class BadgeBuilder extends Builder {

        private final BadgedIconFontDrawable drawable;
        private final Context context;

        BadgeBuilder(BadgedIconFontDrawable drawable, Context context) {
            super(drawable, context);
            this.drawable = drawable;
            this.context = context;
        }

        public BadgeBuilder badgeColor(int color) {
            drawable.badgePaint.setColor(color);
            return this;
        }

        public BadgeBuilder badgeSizeDp(int sizeDp) {
            // Converts dp to whole pixels. For example, 8 dp at density 2 gives 16 px.
            drawable.badgeSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                    context.getResources().getDisplayMetrics()));
            return this;
        }

        @Override
        public BadgeBuilder sizeDp(int sizeDp) {
            // The override only narrows the return type, so a chain can go on to the badge
            // setters.
            super.sizeDp(sizeDp);
            return this;
        }

        @Override
        public BadgedIconFontDrawable build() {
            // The base build sets the bounds from the intrinsic size; the typed field is returned
            // so callers get the badged type.
            super.build();
            return drawable;
        }
    }
}
