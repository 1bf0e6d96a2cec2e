/*
 * Places widget views on a fixed grid of equal cells. When the measured size changes, onMeasure
 * derives the cell width from the usable width divided by the grid mode's column count, and the
 * cell height from the grid mode. Each child's GridLayoutParams give its cell position and span.
 * For each theme widget font, the class also finds the largest text size whose line fits a cell's
 * content height, caches it, and pushes it into the first ThemeFontWidget found in each child.
 * Every setter that changes the geometry zeroes lastWidth and lastHeight and requests layout,
 * which forces the next measure pass to recalculate.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.GridMode;

import app.core.FontManager;
import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.emoji.EmojiTextView;
import app.util.DimenUtils;
import app.util.FontScale;
import app.util.FontScaleFactory;

public final class WidgetGridLayout extends ViewGroup implements ThemeCallback {

    /**
     * Implemented by child views that need the pixel content height computed for a cell.
     */
    public interface ContentHeightAware {
        void setContentHeight(int height);
    }

    /**
     * Text views that report their theme font key and accept the maximum text size computed for
     * that font.
     */
    public interface ThemeFontWidget {
        String getThemeFont();
        void setFontSizeFactorHelper(FontScale factor);
        void setTextSizeMax(float textSizeMax);
        boolean isFontScalable();
    }

    /**
     * Row and column are in cell units, and the spans are counts of cells. A span left at 0 gives
     * a child zero size. The width and height fields here hide the inherited ones, so the pixel
     * sizes set by this layout are kept apart from the values given to the constructors.
     */
    public static class GridLayoutParams extends ViewGroup.MarginLayoutParams {

        private int row;
        private int rowSpan;
        private int column;
        private int columnSpan;
        private int width;
        private int height;

        public GridLayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }

        public GridLayoutParams(int width, int height) {
            super(width, height);
        }

        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public void setRow(int row) {
            this.row = row;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }

        void setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
        }
    }

    /**
     * Remembers computed text sizes by font name, content height and width, so later passes can
     * skip measuring.
     */
    private final WidgetScaleCache textSizeCache = new WidgetScaleCache();

    private final FontScaleFactory gridCalculator = new FontScaleFactory();

    /**
     * widgetFontKeys, fontNames, typefaces and textSizesMax are parallel arrays; index i in each
     * refers to the same theme font.
     */
    private String[] widgetFontKeys = new String[0];
    private String[] fontNames = new String[0];
    private Typeface[] typefaces = new Typeface[0];
    private float[] textSizesMax = new float[0];
    /**
     * Font spacing of the widget name label, passed to the grid mode when it computes the text
     * height of a cell.
     */
    private int lineHeight;
    private int paddingEnd;
    private int horizontalPadding;
    private int verticalPadding;
    private int layoutPaddingTop;
    private int layoutPaddingBottom;
    private int layoutPaddingLeft;
    private int totalOffset;
    private int cellSpacing;
    private int minTextSize;
    /**
     * Size at the last cell recalculation; 0 makes the next onMeasure recalculate whatever the
     * size.
     */
    private int lastWidth;
    private int lastHeight;
    private int widthStep;
    private int heightStep;
    /**
     * Padding set from outside the grid; the extraPaddingLeft and extraPaddingVertical fields are
     * instead computed by onMeasure to centre the grid.
     */
    private int extraPaddingTop;
    private int extraPaddingVertical;
    private int extraPaddingLeft;
    private int extraPaddingBottom;

    private GridMode gridMode;
    /**
     * rows is the total number of grid rows, skipFirstRows how many of them are hidden above the
     * first drawn row, and visibleRows how many fit in the measured height.
     */
    private int rows;
    private int skipFirstRows;
    private int visibleRows;

    private int contentHeight;
    private String themeName;

    public WidgetGridLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        lastWidth = 0;
        lastHeight = 0;
        heightStep = 0;
        contentHeight = 0;
        gridMode = GridMode.COLUMNS_8;
        rows = 0;
        visibleRows = 0;
        skipFirstRows = 0;

        Resources res = context.getResources();
        cellSpacing = res.getDimensionPixelSize(Dimens.cellSpacing);
        totalOffset = 2 * res.getDimensionPixelOffset(Dimens.cellOffset);
        // Lower limit for the text size search; a content height at or below it leaves the sizes
        // unchanged.
        minTextSize = DimenUtils.dpToPx(12.0F, getContext());

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // The framework will not save or restore the child's state, so the view can be reused
        // under another widget.
        child.setSaveEnabled(false);
        // New children get the current maximum text sizes before they are attached; the content
        // height is passed on only once a measure pass has set it.
        if (child instanceof ViewGroup) {
            setTextSizeMaxChanged((ViewGroup)child);
        }
        if (child instanceof ContentHeightAware && contentHeight > 0) {
            ((ContentHeightAware)child).setContentHeight(contentHeight);
        }
        super.addView(child, index, params);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme.isSame(themeName)) return;
        themeName = theme.getName();

        Context context = getContext();
        lineHeight = (int) theme.getTextStyle(theme.widget.getNameLabelTextStyle())
                .createPaint(context, theme).getFontSpacing();

        // Copies the theme's array so the layout keeps its own font list even if the theme's array
        // changes later.
        widgetFontKeys = org.apache.commons.lang3.ArrayUtils.clone(theme.getWidgetFonts());

        int size = widgetFontKeys.length;
        fontNames = new String[size];
        textSizesMax = new float[size];
        typefaces = new Typeface[size];

        int pos = 0;
        // A typeface may be null here; updateTextSizes skips those, and their textSizesMax entry
        // stays 0.
        for (String fontKey : widgetFontKeys) {
            String fontName = theme.getFont(fontKey);
            Typeface typeface = FontManager.getInstance().getTypeface(context, fontName);
            typefaces[pos] = typeface;
            fontNames[pos] = fontName;
            pos++;
        }

        //recalculate max text size
        if (heightStep > 0) {
            contentHeight = gridMode.getMaxTextSizeInPixels(heightStep, lineHeight, cellSpacing, totalOffset);
            if (updateTextSizes(contentHeight, getMeasuredWidth())) {
                updateChildTextSizes();
            }
        }
    }

    /**
     * Returns the maximum size for a theme font key, or 12 dp when the key is not one of the
     * current theme's widget fonts.
     */
    public float getTextSize(String fontName) {
        int idx = org.apache.commons.lang3.ArrayUtils.indexOf(widgetFontKeys, fontName);
        if (idx < 0) {
            return DimenUtils.dpToPx(12.0F, getContext());
        }
        return textSizesMax[idx];
    }

    /**
     * Throws instead of returning false, so adding a child with any other params type fails
     * instead of being converted.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        if (!(p instanceof GridLayoutParams)) {
            throw new IllegalArgumentException("Invalid LayoutParams supplied to " + this);
        }
        return true;
    }

    /**
     * Example: padding 16, extraPaddingLeft 2, widthStep 90, column 2 gives 16 + 2 + 180 = 198.
     */
    public int getColumnLeft(int column) {
        return layoutPaddingLeft + extraPaddingLeft + widthStep * column;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // The MATCH_PARENT values only fill the inherited fields; the real size comes from the
        // spans in onMeasure.
        return new GridLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new GridLayoutParams(p);
    }

    int getExtraPaddingBottom() {
        return extraPaddingBottom;
    }

    int getExtraPaddingTop() {
        return extraPaddingTop;
    }

    public int getExtraPaddingVertical() {
        return extraPaddingVertical;
    }

    public int getFullPaddingLeft() {
        return layoutPaddingLeft + extraPaddingLeft;
    }

    public int getFullPaddingTop() {
        return extraPaddingVertical + layoutPaddingTop + extraPaddingTop;
    }

    public int getHeightStep() {
        return heightStep;
    }

    public int getLayoutPaddingBottom() {
        return layoutPaddingBottom;
    }

    public int getLayoutPaddingTop() {
        return layoutPaddingTop;
    }

    /**
     * setPadding below never calls super, so these overrides report the stored values instead of
     * the View's own padding.
     */
    @Override
    public int getPaddingBottom() {
        return layoutPaddingBottom;
    }

    @Override
    public int getPaddingEnd() {
        return paddingEnd;
    }

    @Override
    public int getPaddingLeft() {
        return layoutPaddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingEnd;
    }

    @Override
    public int getPaddingStart() {
        return layoutPaddingLeft;
    }

    @Override
    public int getPaddingTop() {
        return layoutPaddingTop;
    }

    /**
     * Rows above skipFirstRows are clamped to the top. Example: top padding 8, extra top 0,
     * extraPaddingVertical 15, heightStep 100, row 3, skip 1 gives 8 + 0 + 15 + 200 = 223, and row
     * 0 gives 23.
     */
    public int getRowTop(int row) {
        return layoutPaddingTop + extraPaddingTop + extraPaddingVertical + heightStep * Math.max(0, row - skipFirstRows);
    }

    public int getRows() {
        return rows;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getVisibleRows() {
        return visibleRows;
    }

    public int getWidthStep() {
        return widthStep;
    }

    private void updateChildTextSizes() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)child;
                setTextSizeMaxChanged(vg);
            }
        }
    }

    /**
     * Scans the direct children and stops at the first ThemeFontWidget, even when its font key is
     * unknown. Groups found before it are searched one level deeper only, because the nested call
     * passes false. Only the group itself, not that widget, receives the content height.
     */
    private void updateGroupTextSize(ViewGroup vg, boolean recursive) {
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = vg.getChildAt(i);
            if (childView instanceof ThemeFontWidget) {
                ThemeFontWidget child = (ThemeFontWidget)childView;
                String fontName = child.getThemeFont();
                int fontNum = org.apache.commons.lang3.ArrayUtils.indexOf(widgetFontKeys, fontName);
                if (fontNum >= 0) {
                    child.setFontSizeFactorHelper(gridCalculator.createFontScale(gridMode, child.isFontScalable()));
                    child.setTextSizeMax(textSizesMax[fontNum]);
                }
                break; //only the first themed child is updated
            } else if (recursive && childView instanceof ViewGroup) {
                ViewGroup child = (ViewGroup)childView;
                updateGroupTextSize(child, false);
            }
        }

        if (vg instanceof ContentHeightAware) {
            ((ContentHeightAware)vg).setContentHeight(contentHeight);
        }
    }

    void refreshGroupTextSize(ViewGroup vg) {
        updateGroupTextSize(vg, true);
    }

    private void setTextSizeMaxChanged(final ViewGroup vg) {
        updateGroupTextSize(vg, true);
    }

    /**
     * Records the new content height. Uses |= so that every font is updated even after one has
     * already changed. The counter advances for null typefaces too, keeping it in step with the
     * parallel arrays.
     */
    private boolean updateTextSizes(int height, int horizontalPadding) {
        contentHeight = height;
        boolean changed = false;
        int i = 0;
        for (Typeface typeface : typefaces) {
            if (typeface != null) {
                changed |= updateTextSize(typeface, i, height, horizontalPadding);
            }
            i++;
        }
        return changed;
    }

    /**
     * A positive cached value is used without measuring. Otherwise the size starts at the height
     * in pixels and drops 1 px per measurement until the line fits or the size reaches
     * minTextSize. Because size is lowered before the check, the result is 1 px below the last
     * size measured. For example, with height 40 and a line that first fits at 34, the stored size
     * is 33. The cache is written only when the result differs from the current value.
     */
    private boolean updateTextSize(Typeface font, int fontNumber, int height, int horizontalPadding) {
        if (height <= minTextSize) {
            return false;
        }
        float value = textSizeCache.getValue(fontNames[fontNumber], height, horizontalPadding);

        if (Float.compare(value, 0F) > 0) {
            if (Float.compare(value, textSizesMax[fontNumber]) == 0) {
                return false;
            }
            textSizesMax[fontNumber] = value;
            return true;
        }

        // One off-screen text view is created lazily and reused for every measurement.
        if (measureView == null) {
            measureView = new EmojiTextView(getContext());
        }
        measureView.setTypeface(font);
        //shrink the text size until a line fits into the given height
        float size = height;
        while (true) {
            measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            // MeasureSpec.UNSPECIFIED with size 0 is the value 0 itself, so the view reports its
            // natural height for the current text size.
            measureView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            size--;
            if (measureView.getMeasuredHeight() <= height || size <= minTextSize) {
                break;
            }
        }

        if (Float.compare(size, textSizesMax[fontNumber]) != 0) {
            textSizesMax[fontNumber] = size;
            textSizeCache.putValue(fontNames[fontNumber], height, horizontalPadding, size);
            return true;
        }

        return false;
    }

    /**
     * Margins are ignored. The grid's pixel size for the child is passed as the child dimension,
     * so under an EXACTLY parent spec the child is measured at exactly that size.
     */
    @Override
    protected void measureChildWithMargins(View child,
                                           int parentWidthSpec, int widthUsed,
                                           int parentHeightSpec, int heightUsed) {
        GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();

        child.measure(getChildMeasureSpec(parentWidthSpec, widthUsed, lp.width),
                getChildMeasureSpec(parentHeightSpec, heightUsed, lp.height));
    }

    /**
     * Places each child at its cell origin with the span size set in onMeasure; the bounds passed
     * in are not used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || !(child.getLayoutParams() instanceof GridLayoutParams)) {
                continue;
            }
            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
            int childTop = getRowTop(lp.row);
            int childLeft = getColumnLeft(lp.column);
            child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();

        // True only for a positive size that differs from the last one. It is reused further down
        // to mean that the text sizes changed.
        boolean oldSize = widthSize > 0 && heightSize > 0 && (lastWidth != widthSize || lastHeight != heightSize);

        //cell sizes are recalculated only when the measured size changed
        if (oldSize) {
            // Example: width 765 with 40 px of padding leaves 725. With 8 columns that gives a
            // widthStep of 90 and 5 px left over, so extraPaddingLeft is 2.
            int horizontalSize = widthSize - horizontalPadding;
            int widthStep = horizontalSize / gridMode.columns;
            int heightStep = gridMode.getGridCellHeight(widthStep);
            int extraHeightSpace = heightSize - verticalPadding - extraPaddingTop - extraPaddingBottom;
            // Example: 530 px of usable height with heightStep 100 gives 5 visible rows. The 30 px
            // remainder is split, so extraPaddingVertical is 15.
            visibleRows = extraHeightSpace / heightStep;

            this.widthStep = widthStep;
            this.heightStep = heightStep;
            this.extraPaddingLeft = (widthSize - horizontalPadding - widthStep * gridMode.columns) / 2;
            this.extraPaddingVertical = (extraHeightSpace % heightStep) / 2;
            lastWidth = widthSize;
            lastHeight = heightSize;

            int height = gridMode.getMaxTextSizeInPixels(heightStep, lineHeight, cellSpacing, totalOffset);
            // Children are refreshed below only when a font's maximum size actually changed, not
            // on every resize.
            oldSize = updateTextSizes(height, widthSize);
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || !(child.getLayoutParams() instanceof GridLayoutParams)) {
                continue;
            }
            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();

            if (oldSize && child instanceof ViewGroup) {
                setTextSizeMaxChanged((ViewGroup)child);
            }

            lp.width = widthStep * lp.columnSpan;
            lp.height = heightStep * lp.rowSpan;
            measureChildWithMargins(child, widthMeasureSpec, horizontalPadding, heightMeasureSpec, verticalPadding);
        }

        // When more rows are in use than fit, the layout reports a taller height that holds them
        // all. Example: vertical padding 16, extras 0, extraPaddingVertical 15, heightStep 100, 7
        // used rows gives 16 + 30 + 700 = 746.
        int usedRows = rows - skipFirstRows;
        int heightResult = heightSize;
        if (usedRows > visibleRows) {
            heightResult = verticalPadding + extraPaddingTop + extraPaddingBottom + extraPaddingVertical * 2 + heightStep * usedRows;
        }

        setMeasuredDimension(widthSize, heightResult);
    }

    /**
     * Each geometry setter zeroes lastWidth and lastHeight so the next onMeasure recalculates even
     * at an unchanged size.
     */
    void setExtraPaddingBottom(int bottom) {
        if (this.extraPaddingBottom == bottom) {
            return;
        }
        this.extraPaddingBottom = bottom;
        lastWidth = 0;
        lastHeight = 0;
        requestLayout();
    }

    void setExtraPaddingTop(int top) {
        if (top == this.extraPaddingTop) {
            return;
        }
        this.extraPaddingTop = top;
        lastWidth = 0;
        lastHeight = 0;
        requestLayout();
    }

    public void setGridMode(GridMode gridMode) {
        if (this.gridMode == gridMode) {
            return;
        }
        this.gridMode = gridMode;
        lastWidth = 0;
        lastHeight = 0;
        requestLayout();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        this.layoutPaddingLeft = left;
        this.paddingEnd = right;
        this.layoutPaddingTop = top;
        this.layoutPaddingBottom = bottom;
        this.horizontalPadding = layoutPaddingLeft + paddingEnd;
        this.verticalPadding = layoutPaddingTop + layoutPaddingBottom;
        requestLayout();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        // Start and end are stored as left and right whatever the layout direction.
        this.layoutPaddingLeft = start;
        this.paddingEnd = end;
        this.layoutPaddingTop = top;
        this.layoutPaddingBottom = bottom;
        this.horizontalPadding = layoutPaddingLeft + paddingEnd;
        this.verticalPadding = layoutPaddingTop + layoutPaddingBottom;
        requestLayout();
    }

    public void setRows(int rows) {
        if (this.rows == rows) {
            return;
        }
        this.rows = rows;
        lastWidth = 0;
        lastHeight = 0;
        requestLayout();
    }

    void setSkipFirstRowsCount(int skipFirstRowsCount) {
        if (this.skipFirstRows == skipFirstRowsCount) {
            return;
        }
        this.skipFirstRows = skipFirstRowsCount;
        lastWidth = 0;
        lastHeight = 0;
        requestLayout();
    }

    /**
     * Sizes and places the child right away from its cell, without waiting for the next layout
     * pass.
     */
    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        super.updateViewLayout(view, params);
        if (params instanceof GridLayoutParams) {
            GridLayoutParams lp = (GridLayoutParams) params;
            lp.width = widthStep * lp.columnSpan;
            lp.height = heightStep * lp.rowSpan;
            int childTop = getRowTop(lp.row);
            int childLeft = getColumnLeft(lp.column);
            view.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
        }
    }

    private TextView measureView;
}
