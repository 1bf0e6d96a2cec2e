/*
 * Draws a dot grid inside its bounds, with one dot per cell corner, and can draw a chosen set of
 * cells with a larger dot in a separate colour. refreshBound turns the bounds, paddings and
 * GridMode into a cell size and origin. refreshDrawIndexes then uses the scroll window and the
 * field count to limit which cell indexes draw() visits. Each setter that changes geometry
 * recomputes these cached values and invalidates, so draw() only reads fields.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.additional.GridMode;

import app.util.DimenUtils;

import org.apache.commons.lang3.ArrayUtils;

final class GridDrawable extends Drawable {

    private final Paint pointPaint;
    private final Paint activePointPaint;
    private int alpha = 255;

    private final int pointRadius;
    private final int activePointRadius;
    private GridMode gridMode;

    private int stepWidth;
    private int stepHeight;

    private int left;
    private int top;

    private int color;

    private int paddingHorizontal;
    private int paddingVertical;

    /**
     * Cell indexes that get the active dot. enableActive fills it, and it is only read while
     * activeEnabled is true.
     */
    private int[] active = new int[] {};
    private boolean activeEnabled = false;
    private int skipFirstRowsCount = 0;

    private int scrollTop = 0;
    private int scrollBottom = 0;
    private int drawStart = 0;
    private int drawEnd = 0;
    /**
     * Upper limit for drawEnd, taken from the length of the array passed to setFields. While it is
     * 0, refreshDrawIndexes leaves the draw range unchanged.
     */
    private int maxDrawEnd = 0;

    private int extraPaddingTop = 0;
    private int extraPaddingBottom = 0;

    GridDrawable(Context context, GridMode gridMode) {
        this.gridMode = gridMode;

        // The active dot radius is twice the plain one, so a 1dp dot becomes a 2dp highlight.
        pointRadius = DimenUtils.dpToPx(1f, context);
        activePointRadius = pointRadius * 2;

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setTextSize(pointRadius * 10);

        activePointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePointPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Skips zero-size bounds, because a zero width would give stepWidth 0 and stepHeight would
     * then divide by zero in the top calculation. Leftover pixels from integer division are split
     * evenly on both sides. For example, with a width of 400, horizontal padding of 20 and 7
     * columns, the usable width is 360 and stepWidth is 51. That uses 357 pixels, so left =
     * bounds.left + 20 + 1.
     */
    private void refreshBound(Rect bounds) {
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }
        int width = bounds.width() - (paddingHorizontal * 2);
        int height = bounds.height() - (paddingVertical * 2) - extraPaddingTop - extraPaddingBottom;

        stepWidth = width / gridMode.columns;
        // The row height comes from the column width, so the cell aspect ratio is decided by
        // GridMode.
        stepHeight = gridMode.getGridCellHeight(stepWidth);
        left =
                bounds.left
                        + paddingHorizontal
                        + (width - (stepWidth * gridMode.columns)) / 2;
        top =
                bounds.top
                        + paddingVertical
                        + extraPaddingTop
                        + (height % stepHeight) / 2;

        refreshDrawIndexes();
    }

    /**
     * Converts the visible Y range into whole rows of cell indexes. For example, with top 10,
     * stepHeight 50, 4 columns, scrollTop 110 and scrollBottom 300, drawStart is (100/50)*4 = 8.
     * drawEnd is min((290/50 + 1)*4, maxDrawEnd) = min(24, maxDrawEnd). The +1 includes the partly
     * visible last row. If scrollTop is above top, the value goes negative and is clamped to 0.
     */
    private void refreshDrawIndexes() {
        if (stepHeight == 0 || maxDrawEnd == 0) {
            return;
        }
        int columns = gridMode.columns;
        drawStart =
                Math.max(((scrollTop - top) / stepHeight) * columns, 0);
        drawEnd =
                Math.min(((((scrollBottom - top) / stepHeight) + 1) * columns), maxDrawEnd);
    }

    void disableActive() {
        activeEnabled = false;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A colour of 0 means no background fill. Otherwise the whole canvas is filled, not only
        // the bounds.
        if (color != 0) {
            canvas.drawColor(color);
        }
        // Skips the dots when the drawable is fully transparent or the draw range is empty. The
        // background above is still painted.
        if (alpha <= 0 || drawEnd <= 0) {
            return;
        }

        int x, y;
        int columns = gridMode.columns;
        // Index i maps to row i / columns and column i % columns. Each dot sits at the top-left
        // corner of its cell.
        for (int i = drawStart; i < drawEnd; i++) {
            int column = i % columns;
            int row = i / columns;
            y = top + row * stepHeight;
            x = left + column * stepWidth;
            if (activeEnabled) {
                if (ArrayUtils.contains(active, i)) {
                    canvas.drawCircle(x, y, activePointRadius, activePointPaint);
                } else {
                    canvas.drawCircle(x, y, pointRadius, pointPaint);
                }
            } else {
                canvas.drawCircle(x, y, pointRadius, pointPaint);
            }

            // The last column also draws its right-hand corner, so each row shows columns + 1
            // dots. That extra dot uses the same active state as index i.
            if (column == columns - 1) {
                x = left + (column + 1) * stepWidth;
                if (activeEnabled) {
                    if (ArrayUtils.contains(active, i)) {
                        canvas.drawCircle(x, y, activePointRadius, activePointPaint);
                    } else {
                        canvas.drawCircle(x, y, pointRadius, pointPaint);
                    }
                } else {
                    canvas.drawCircle(x, y, pointRadius, pointPaint);
                }
            }
        }
    }

    /**
     * startX is a cell index. endX and endY are the last column and row offsets of the block,
     * counted from 0. For example, with 4 columns, skipFirstRowsCount 1, startX 5, endX 1 and endY
     * 1, the block has 4 entries: {5-4, 6-4, 9-4, 10-4} = {1, 2, 5, 6}. The array is only
     * reallocated when the block size changes.
     */
    void enableActive(int startX, int endX, int endY) {
        activeEnabled = true;

        int length = (endX + 1) * (endY + 1);
        if (active.length != length) {
            active = new int[length];
        }
        int index = 0;
        for (int j = 0; j <= endY; j++) {
            for (int i = 0; i <= endX; i++) {
                active[index++] =
                        Math.max(0, startX + i + j * gridMode.columns - gridMode.columns * skipFirstRowsCount);
            }
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public int getColor() {
        return color;
    }

    /**
     * Every bounds change recomputes the cell size and origin before the next draw.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        refreshBound(bounds);
    }

    void setActiveColor(int color) {
        activePointPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        pointPaint.setAlpha(alpha);
        activePointPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    void setExtraPaddingBottom(int extraPaddingBottom) {
        if (this.extraPaddingBottom == extraPaddingBottom) {
            return;
        }
        this.extraPaddingBottom = extraPaddingBottom;
        refreshBound(getBounds());
        invalidateSelf();
    }

    void setExtraPaddingTop(int extraPaddingTop) {
        if (this.extraPaddingTop == extraPaddingTop) {
            return;
        }
        this.extraPaddingTop = extraPaddingTop;
        refreshBound(getBounds());
        invalidateSelf();
    }

    /**
     * Only the array length matters here. drawEnd is clamped at once, so a shrinking field count
     * takes effect even while refreshDrawIndexes returns early for a count of 0.
     */
    void setFields(@Nullable int[] fields) {
        int endIndex = fields == null ? 0 : fields.length;
        if (endIndex == maxDrawEnd) {
            return;
        }
        this.maxDrawEnd = endIndex;
        drawEnd = Math.min(drawEnd, endIndex);
        refreshBound(getBounds());
        invalidateSelf();
    }

    void setGridMode(GridMode gridMode) {
        if (this.gridMode == gridMode) {
            return;
        }
        this.gridMode = gridMode;
        refreshBound(getBounds());
        invalidateSelf();
    }

    void setPadding(int horizontal, int vertical) {
        this.paddingHorizontal = horizontal;
        this.paddingVertical = vertical;
        refreshBound(getBounds());
        invalidateSelf();
    }

    void setPointColor(int color) {
        pointPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * Takes the visible Y range in the same coordinates as the bounds, and narrows drawing to the
     * rows it covers.
     */
    void setScroll(int minVisibleY, int maxVisibleY) {
        this.scrollTop = minVisibleY;
        this.scrollBottom = maxVisibleY;
        refreshDrawIndexes();
        invalidateSelf();
    }

    public void setSkipFirstRowsCount(int value) {
        if (skipFirstRowsCount == value) {
            return;
        }
        skipFirstRowsCount = value;
        refreshDrawIndexes();
        invalidateSelf();
    }

}
