/*
 * Draws the dashboard grid as a GridDrawable set as the background of widgetsLayout, and keeps
 * that drawable in step with the layout. The theme sets point and active colours, grid mode sets
 * spacing and padding, scroll sets the visible window, and extra padding and skipped rows are
 * passed through. The drawable is created only in onViewsReady, so every method here, including
 * the theme call in both constructors, depends on that having run first. The public active-area
 * methods forward straight to the drawable for highlighting grid cells.
 */
package cc.zenbefen.dashboard;

import android.content.Context;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.GridMode;

import app.core.ThemeCallback;
import app.core.ThemesManager;

class GridBackgroundLayout extends GridContainerLayout implements ThemeCallback {

    private GridDrawable gridDrawable;
    private String themeName;

    public GridBackgroundLayout(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public GridBackgroundLayout(Context context, GridMode gridMode) {
        super(context, gridMode);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // themeName holds the name of the theme last applied, so repeated callbacks for the same
        // theme leave the drawable alone.
        if (theme.isSame(themeName)) {
            return;
        }

        themeName = theme.getName();

        // Grid points get a shade that contrasts with the theme: a darker shade on light themes
        // and a lighter one on dark themes.
        int pointColor = theme.isLight() ? theme.getDarkColor(0.2f) : theme.getLightColor(0.2f);
        int activeColor = theme.getPrimaryColor();

        gridDrawable.setPointColor(pointColor);
        gridDrawable.setActiveColor(activeColor);
        // Drawable alpha runs from 0 to 255, so 130 draws the grid at roughly half opacity.
        gridDrawable.setAlpha(130);
    }

    @Override
    protected void applyGridMode(GridMode gridMode) {
        super.applyGridMode(gridMode);

        gridDrawable.setGridMode(gridMode);

        int padX = gridMode.getGridPaddingHorizontal(getContext());
        int padY = gridMode.getGridPaddingVertical(getContext());
        gridDrawable.setPadding(padX, padY);
    }

    @Override
    protected void notifyScroll() {
        super.notifyScroll();
        int scrollY = scrollView.getScrollY();
        // The drawable gets the visible window as content offsets, e.g. a scrollY of 300 in a view
        // 1000 px tall gives 300 to 1300.
        gridDrawable.setScroll(scrollY, scrollY + scrollView.getMeasuredHeight());
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        gridDrawable = new GridDrawable(getContext(), gridMode);
        widgetsLayout.setBackground(gridDrawable);
    }

    @Override
    void setExtraPaddingBottom(int padding) {
        gridDrawable.setExtraPaddingBottom(padding);
        super.setExtraPaddingBottom(padding);
    }

    @Override
    void setExtraPaddingTop(int padding) {
        gridDrawable.setExtraPaddingTop(padding);
        super.setExtraPaddingTop(padding);
    }

    @Override
    void setSkipFirstRowsCount(int skipFirstRowsCount) {
        super.setSkipFirstRowsCount(skipFirstRowsCount);
        gridDrawable.setSkipFirstRowsCount(skipFirstRowsCount);
    }

    public void clearActiveArea() {
        gridDrawable.disableActive();
    }

    public void setActiveArea(int x, int y, int span) {
        gridDrawable.enableActive(x, y, span);
    }

    /**
     * Any single active area is cleared before the per-field highlights are set.
     */
    public void setActiveFields(int[] ints) {
        gridDrawable.disableActive();
        gridDrawable.setFields(ints);
    }

    public void setGridColor(int color, int alpha) {
        gridDrawable.setColor(color);
        gridDrawable.setAlpha(alpha);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            int scrollY = scrollView.getScrollY();
            // Uses the new height b - t rather than the measured height, because the window is
            // recomputed only when the bounds changed.
            gridDrawable.setScroll(scrollY, scrollY + (b - t));
        }
    }
}
