/*
 * Frame overlay for resizing: a rounded stroked border with four round handles, centred on the
 * top, left, right and bottom edges. The handles are shifted half their size outward in onLayout,
 * and clipping is turned off so they still draw outside the frame. The colours come from the
 * current AppTheme and update through ThemeCallback. Callers use setVisibilityMode to choose which
 * handles show, then query the handle getters for touch rectangles in parent coordinates.
 */
package cc.zenbefen.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.WidgetBaseStyle;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;
import app.valuetext.ResizeDirection;

class ResizeFrameLayout extends FrameLayout implements ThemeCallback {

    @NonNull
    private ImageView topHandle;
    @NonNull
    private ImageView leftHandle;
    @NonNull
    private ImageView rightHandle;
    @NonNull
    private ImageView bottomHandle;

    /**
     * Shared result for all four handle getters. Each call overwrites and returns this same Rect,
     * so a caller must read one result before asking for another.
     */
    @NonNull
    private final Rect bounds = new Rect();

    private String themeName;
    private GradientDrawable frameDrawable;

    /**
     * Extra margin added on every side of a handle's touch rectangle, so the target is larger than
     * the drawn handle.
     */
    private int touchPadding = 0;

    public ResizeFrameLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Adds the handle to this layout at wrap-content size, placed by the given gravity, so its
     * position follows the frame without manual layout.
     */
    private ImageView createHandle(Context context, final int gravity) {
        ImageView view = new ImageView(context);
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        int size = DimenUtils.dpToPx(24f, context);
        oval.setSize(size, size);
        oval.setColor(Color.WHITE);
        view.setImageDrawable(oval);
        view.setImageResource(DrawableIds.resizeHandle);
        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = gravity;
        addView(view, layoutParams);
        return view;
    }

    /**
     * Clipping must stay off. Otherwise the half of each handle that onLayout moves outside the
     * frame would be cut away.
     */
    @SuppressLint("RtlHardcoded")
    private void init(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
        setPaddingRelative(0, 0, 0, 0);
        touchPadding = DimenUtils.dpToPx(16f, context);

        frameDrawable = new GradientDrawable();
        frameDrawable.setShape(GradientDrawable.RECTANGLE);
        frameDrawable.setStroke(DimenUtils.dpToPx(2f, context), Color.WHITE);
        frameDrawable.setColor(Color.TRANSPARENT);
        setBackground(frameDrawable);

        topHandle = createHandle(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        leftHandle = createHandle(context, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rightHandle = createHandle(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bottomHandle = createHandle(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Applies the current theme straight away, so the frame is coloured before any callback
        // arrives.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    /**
     * Works in the parent's coordinate space. It adds this layout's position and translation to
     * the handle's position and translation, then grows the result by touchPadding. For example,
     * with a layout left of 100, a handle from 0 to 48 with translationX -24, and touchPadding 48,
     * left = 100 + 0 - 24 - 48 = 28. An INVISIBLE handle yields an empty rect, so it cannot be
     * hit.
     */
    private void computeBounds(View handle) {
        if (handle.getVisibility() == View.INVISIBLE) {
            bounds.set(0, 0, 0, 0);
            return;
        }
        bounds.left = getLeft() + (int) getTranslationX() + handle.getLeft() + (int) handle.getTranslationX() - touchPadding;
        bounds.right = getLeft() + (int) getTranslationX() + handle.getRight() + (int) handle.getTranslationX() + touchPadding;
        bounds.top = getTop() + (int) getTranslationY() + handle.getTop() + (int) handle.getTranslationY() - touchPadding;
        bounds.bottom = getTop() + (int) getTranslationY() + handle.getBottom() + (int) handle.getTranslationY() + touchPadding;
    }

    /**
     * Returns early when the theme name has not changed. The border stroke uses the frame colour
     * with the theme's resize alpha, while the handles are tinted with the plain frame colour
     * through SRC_IN.
     */
    @Override
    public void onThemeLoaded(@NonNull AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();

        Context context = getContext();
        WidgetBaseStyle widgetBaseStyle = appTheme.widget;
        int frameColor = appTheme.parseColor(widgetBaseStyle.getResizeFrameColor());
        int resizeFrameColor = appTheme.parseColor(widgetBaseStyle.getResizeFrameColor(), widgetBaseStyle.getResizeFrameAlpha());
        frameDrawable.setStroke(DimenUtils.dpToPx(2f, context), resizeFrameColor);
        frameDrawable.setCornerRadius(DimenUtils.dpToPxFloat(widgetBaseStyle.getCornerRadius(), context));
        topHandle.setColorFilter(frameColor, PorterDuff.Mode.SRC_IN);
        leftHandle.setColorFilter(frameColor, PorterDuff.Mode.SRC_IN);
        rightHandle.setColorFilter(frameColor, PorterDuff.Mode.SRC_IN);
        bottomHandle.setColorFilter(frameColor, PorterDuff.Mode.SRC_IN);
    }

    @NonNull
    public Rect getBottomHandleBounds() {
        computeBounds(bottomHandle);
        return bounds;
    }

    @NonNull
    public Rect getLeftHandleBounds() {
        computeBounds(leftHandle);
        return bounds;
    }

    @NonNull
    public Rect getRightHandleBounds() {
        computeBounds(rightHandle);
        return bounds;
    }

    @NonNull
    public Rect getTopHandleBounds() {
        computeBounds(topHandle);
        return bounds;
    }

    /**
     * Hidden handles use INVISIBLE, not GONE. They keep their layout, and computeBounds reports an
     * empty rect for them.
     */
    public void setVisibilityMode(ResizeDirection resizeDirection) {
        switch (resizeDirection) {
            case BOTH: {
                topHandle.setVisibility(View.VISIBLE);
                bottomHandle.setVisibility(View.VISIBLE);
                leftHandle.setVisibility(View.VISIBLE);
                rightHandle.setVisibility(View.VISIBLE);
                break;
            }
            case NONE: {
                topHandle.setVisibility(View.INVISIBLE);
                bottomHandle.setVisibility(View.INVISIBLE);
                leftHandle.setVisibility(View.INVISIBLE);
                rightHandle.setVisibility(View.INVISIBLE);
                break;
            }
            case VERTICAL: {
                topHandle.setVisibility(View.VISIBLE);
                bottomHandle.setVisibility(View.VISIBLE);
                leftHandle.setVisibility(View.INVISIBLE);
                rightHandle.setVisibility(View.INVISIBLE);
                break;
            }
            case HORIZONTAL: {
                topHandle.setVisibility(View.INVISIBLE);
                bottomHandle.setVisibility(View.INVISIBLE);
                leftHandle.setVisibility(View.VISIBLE);
                rightHandle.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * The offsets are only reapplied when the layout changed. Each handle moves half its measured
     * size outward, which centres it on the frame edge it sits on.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            topHandle.setTranslationY(-topHandle.getMeasuredHeight() / 2.f);
            bottomHandle.setTranslationY(bottomHandle.getMeasuredHeight() / 2.f);
            leftHandle.setTranslationX(-leftHandle.getMeasuredWidth() / 2.f);
            rightHandle.setTranslationX(rightHandle.getMeasuredWidth() / 2.f);
        }
    }

}
