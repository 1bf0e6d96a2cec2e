/*
 * Hosts one dashboard widget's view and, while a highlight state is set, draws a translucent
 * rounded overlay on top of it. bindWidget gets a BaseWidget holder from the dashboard layout,
 * inflates its view and sizes it from the grid's cell steps. unbindWidget pauses, stops and
 * recycles that holder. The overlay bitmap is built lazily in dispatchDraw. Any change to the
 * state, the theme or the binding drops the bitmap, so the next draw rebuilds it at the current
 * size and colour. The colours and corner radius come from onThemeLoaded, which the constructor
 * runs once with the current theme.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProjectStyle;

import com.zenbefen.android.model.widget.Widget;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import logging.Logger2;
import app.util.DimenUtils;
import app.dashboard.widgets.BaseWidget;
import app.dashboard.widgets.LifecycleListener;
import app.dashboard.widgets.ThemeAware;

class WidgetFrameLayout extends FrameLayout implements ThemeCallback {

    /**
     * Cached overlay the size of the view when it was built; null means the next draw rebuilds it
     * if highlightState is nonzero.
     */
    private Bitmap frameBitmap;
    /**
     * 0 means no overlay; 2 uses duplicateColor; any other nonzero value uses deleteColor.
     */
    private int highlightState;
    private float corners = 0;
    private BaseWidget widgetHolder;
    private View widgetView;
    private String themeName;
    private int deleteColor;
    private int duplicateColor;

    public WidgetFrameLayout(Context context) {
        super(context);

        init();
    }

    private void init() {
        setClipChildren(false);
        setClipToPadding(false);

        // Loads the colours and corner radius before the first draw, because dispatchDraw reads
        // them as soon as a state is set.
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);
    }

    /**
     * Reads getWidth and getHeight, so it needs a laid-out view; dispatchDraw only calls it during
     * drawing.
     */
    protected void createWindowFrame() {
        int height = getHeight();
        int width = getWidth();
        frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas frameCanvas = new Canvas(frameBitmap);
        RectF r = new RectF(0, 0, width, height);
        Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //state 2 highlights duplicating, any other state deleting
        highlightPaint.setColor(highlightState == 2 ? duplicateColor : deleteColor);
        // Replaces the alpha of the parsed theme colour with 100 of 255, about 39% opacity, so the
        // widget stays visible under the overlay.
        highlightPaint.setAlpha(100);
        frameCanvas.drawRoundRect(r, corners, corners, highlightPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);
        // Runs after the children are drawn so the overlay covers the widget; the bitmap is only
        // built when a highlight state is active.
        if (frameBitmap == null && highlightState != 0) {
            try {
                createWindowFrame();
            } catch (OutOfMemoryError e) {
                Logger2.logError("RoundedMapLayout", "createWindowFrame", e);
                frameBitmap = null;
                System.gc();
            }
        }
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, 0f, 0f, null);
        }
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme.isSame(themeName)) return;
        themeName = theme.getName();

        Context context = getContext();

        ProjectStyle projectStyle = theme.projectStyle;
        int sh = DimenUtils.dpToPx(projectStyle.getWidgetDragShadowRadius(), context);
        this.deleteColor = theme.parseColor(projectStyle.getHeaderDeleteWidgetBackgroundColor());
        this.duplicateColor = theme.parseColor(projectStyle.getHeaderDuplicateWidgetBackgroundColor());
        this.corners = DimenUtils.dpToPxFloat(theme.widget.getCornerRadius(), context);
        // The colours or corners may have changed, so the cached overlay is stale and invalidate
        // schedules a rebuild.
        recycleBitmap();
        invalidate();

        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        // With the BOUNDS outline, the shadow follows the view's rectangle; the elevation is twice
        // the drag shadow radius converted to pixels.
        setElevation(sh * 2);
    }

    /**
     * Releases the previous view to its old holder before taking a new holder. Each child is sized
     * in whole cells, e.g. widthStep 90 and a widget 2 cells wide gives 180 px. The highlight is
     * reset, so a reused frame never shows a stale delete or duplicate overlay.
     */
    public void bindWidget(AbstractWidgetsDashboardLayout dashboardLayout, Widget widget) {
        if (widgetHolder != null && widgetView != null) {
            widgetHolder.recycle(widgetView);
            removeView(widgetView);
        }

        widgetHolder = dashboardLayout.obtainWidget(widget.getType());
        widgetHolder.setDataStreamProvider(dashboardLayout.getWidgetDataStreamProvider());
        widgetHolder.setEnabled(false);

        widgetView = widgetHolder.inflateView(getContext(), widget);
        dashboardLayout.widgetBackgroundHelper.applyBackground(widgetView);

        WidgetGridLayout gridLayout = dashboardLayout.mainContainer.widgetsLayout;
        if (widgetView instanceof ViewGroup) {
            gridLayout.refreshGroupTextSize((ViewGroup)widgetView);
        }
        addView(widgetView, new LayoutParams(gridLayout.getWidthStep() * widget.getWidth(),
                gridLayout.getHeightStep() * widget.getHeight()));
        highlightState = 0;

        recycleBitmap();
    }

    /**
     * Frees the bitmap's pixel memory right away instead of waiting for collection, and nulls the
     * field so dispatchDraw can rebuild it.
     */
    private void recycleBitmap() {
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
    }

    /**
     * Returns early for an unchanged state, so repeated calls during a drag do not rebuild the
     * bitmap each time.
     */
    public void setState(int state) {
        if (highlightState == state) return;
        highlightState = state;
        recycleBitmap();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbindWidget();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Hiding the frame releases its widget, so a caller must call bindWidget again before
        // showing it.
        if (visibility == GONE || visibility == INVISIBLE) {
            unbindWidget();
        }
    }

    /**
     * Detaches the holder in this order: clear its theme and data stream, pause then stop it, then
     * give the view back for recycling. After the first call both fields are null, so a second
     * call only touches the bitmap.
     */
    public void unbindWidget() {
        if (widgetHolder != null) {
            if (widgetHolder instanceof ThemeAware) {
                ((ThemeAware) widgetHolder).setTheme(null);
            }
            widgetHolder.setDataStreamProvider(null);
            if (widgetHolder instanceof LifecycleListener) {
                ((LifecycleListener) widgetHolder).onPause();
                ((LifecycleListener) widgetHolder).onStop();
            }
            if (widgetView != null) {
                widgetHolder.recycle(widgetView);
            }
            widgetHolder = null;
        }
        if (widgetView != null) {
            removeView(widgetView);
            widgetView = null;
        }
        recycleBitmap();
    }
}
