/*
 * Base for themed sliders that lay out horizontally or vertically as a FrameLayout holding one
 * thumb view over a background track. The track is a LayerDrawable with a path and, on top, a
 * ClipDrawable of the progress fill, whose level (0 to 10000) is recomputed from the thumb
 * position after each direct move and on each animation frame. Touches pass through a
 * GestureDetector: a down on the thumb starts tracking, scrolls drag the thumb, and flings and
 * taps animate it, with pixel positions turned into a progress up to max. Listeners get changes
 * during a drag and a commit on release or tap, while setProgress calls are dropped during a drag
 * or animation. Subclasses pick the theme style and may override the snapping and conversion
 * hooks.
 */
package cc.zenbefen.dashboard.views.slider;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.DashboardAttrs;
import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.themes.styles.widgets.AbstractSliderStyle;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import app.util.DimenUtils;

public abstract class SliderBase extends FrameLayout implements ThemeCallback {

    /**
     * Positioned by setX or setY along the axis; its position, not the stored progress, sets the
     * fill level.
     */
    private View thumb;

    /**
     * Compared only against ClipDrawable.HORIZONTAL; any other value is treated as vertical. It
     * also chooses clip gravity and thumb gravity in init, so it must be set before init runs.
     */
    private int orientation = ClipDrawable.HORIZONTAL;
    private float max;
    private float progress;

    private String themeName;
    private int trackInset;
    private int elevationPx;
    /**
     * Thumb travel in pixels: the view's length along the axis minus the thumb size, zero until
     * the first size change.
     */
    private int progressPixelSize;
    /**
     * Alpha 0 to 255 for the path, applied only when setColor is called.
     */
    private int pathAlpha = 255;

    private int thumbSize;
    private int thumbRadius;

    private HandleDrawable handleDrawable;
    private GradientDrawable progressDrawable;
    private GradientDrawable pathDrawable;
    private LayerDrawable layerDrawable;

    /**
     * True from a down on the thumb until up or cancel; it blocks setProgress and enables scroll
     * and fling handling.
     */
    private boolean tracking;
    private OnSliderChangedListener listener;
    private ObjectAnimator thumbAnimator;
    /**
     * A single shared instance, so it can be taken off an old animator before that animator is
     * cancelled.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = animation -> onThumbAnimated(animation);
    private GestureDetectorCompat gestureDetector;

    protected abstract AbstractSliderStyle getSliderStyle(AppTheme appTheme);

    public SliderBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads the orientation attribute; the context-only constructor
        // keeps horizontal.
        if (attrs != null) {
            TypedArray ar = context.getTheme().obtainStyledAttributes(attrs, DashboardAttrs.firstAttrIds, 0, 0);
            orientation = ar.getInteger(DashboardAttrs.firstIndex, ClipDrawable.HORIZONTAL);
            ar.recycle();
        }

        // Runs after orientation is read, because init builds the drawables and the thumb gravity
        // from it.
        init(context);
    }

    public SliderBase(Context context) {
        super(context);

        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While enabled, the slider claims every touch, including ones landing on the thumb child,
        // so onTouchEvent sees the whole gesture.
        return isEnabled();
    }

    public int getProgressPixelSize() {
        return progressPixelSize;
    }

    public float getMax() {
        return max;
    }

    /**
     * Clamps to 0 through progressPixelSize; StepSliderView overrides this to also snap to a step.
     */
    protected int snapPixelX(int x) {
        if (x < 0) {
            return 0;
        }
        return Math.min(x, progressPixelSize);
    }

    protected int snapPixelY(int y) {
        if (y < 0) {
            return 0;
        }
        return Math.min(y, progressPixelSize);
    }

    /**
     * Hook for subclasses; here it only recomputes the fill level from where the thumb is.
     */
    protected void refreshThumb() {
        updateLevel();
    }

    public float getProgress() {
        return progress;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getThemeName() {
        return themeName;
    }

    protected void init(Context context) {
        setClipChildren(false);
        setPaddingRelative(0, 0, 0, 0);

        boolean isHorizontal = orientation == ClipDrawable.HORIZONTAL;

        // Basis for the thickness of the track band centred across the view; see onSizeChanged.
        trackInset = DimenUtils.dpToPx(8, context);

        thumbSize = getResources().getDimensionPixelSize(Dimens.sliderHandleSize);
        thumbRadius = thumbSize / 2;
        // Serves both as the cap on the thumb's elevation and as the track's inset at each end
        // along the axis, and is never less than the thumb radius.
        elevationPx = Math.max(DimenUtils.dpToPx(5, context), thumbRadius);

        progressDrawable = new GradientDrawable();
        pathDrawable = new GradientDrawable();

        // The fill grows from the start edge when horizontal and from the bottom when vertical, as
        // far as the layer level allows.
        ClipDrawable clip = new ClipDrawable(progressDrawable,
                isHorizontal ? Gravity.START : Gravity.BOTTOM,
                orientation);
        // The path is drawn first, so the clipped fill sits on top of it.
        layerDrawable = new LayerDrawable(new Drawable[]{pathDrawable, clip});
        setBackground(layerDrawable);

        thumb = new View(context);
        // Taking the outline from the oval background lets elevation cast a round shadow.
        thumb.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        handleDrawable = new HandleDrawable();
        thumb.setBackground(handleDrawable);
        // The thumb is centred across the track; its place along the axis comes from setX or setY.
        LayoutParams thumbParams = new LayoutParams(thumbSize, thumbSize, isHorizontal ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        addView(thumb, thumbParams);

        setMinimumWidth(thumbSize);
        setMinimumHeight(thumbSize);

        // Must exist before any touch, because onTouchEvent passes every event to it.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        // Applies the current theme at once, so corner radii, handle color and elevation are in
        // place before the first draw.
        onThemeLoaded(appTheme);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (thumbAnimator != null) {
            // The listener is removed before the cancel and the reference is dropped, so the
            // animator sends no more level updates to a detached view.
            thumbAnimator.removeUpdateListener(animatorUpdateListener);
            thumbAnimator.cancel();
        }
        thumbAnimator = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (orientation == ClipDrawable.HORIZONTAL) {
            // Example: a width of 300 px with a 48 px thumb leaves 252 px of travel.
            progressPixelSize = w - thumbSize;
            // With h at 144 px and trackInset at 24 px, inset is 60 px; applyTrackInsets then adds
            // 3 dp per side.
            int inset = (h - trackInset) / 2;
            applyTrackInsets(layerDrawable, true, elevationPx, inset);
        } else {
            progressPixelSize = h - thumbSize;
            int inset = (w - trackInset) / 2;
            applyTrackInsets(layerDrawable, false, elevationPx, inset);
        }

        // Places the thumb again for the new travel length; this is skipped while a drag or
        // animation is running.
        setProgress(progress);
    }

    /**
     * verticalExtra is the inset at both ends along the slider axis, and verticalInsets the inset
     * across it. Both layers get the same insets, so the fill lines up with the path.
     */
    private void applyTrackInsets(LayerDrawable layerDrawable, boolean isHorizontal, int verticalExtra, int verticalInsets) {
        // Continuing the example: 60 px plus 9 px (3 dp at density 3) leaves a track 144 - 138 = 6
        // px thick.
        int crossSize = verticalInsets + DimenUtils.dpToPx(3, getContext());
        if (isHorizontal) {
            layerDrawable.setLayerInset(0, verticalExtra, crossSize, verticalExtra, crossSize);
            layerDrawable.setLayerInset(1, verticalExtra, crossSize, verticalExtra, crossSize);
        } else {
            layerDrawable.setLayerInset(0, crossSize, verticalExtra, crossSize, verticalExtra);
            layerDrawable.setLayerInset(1, crossSize, verticalExtra, crossSize, verticalExtra);
        }
    }

    /**
     * Checks only the coordinate along the slider axis, so a touch anywhere across the view within
     * the thumb's span counts, with both ends inclusive.
     */
    private boolean isTouchOnThumb(@NonNull MotionEvent event) {
        boolean onX;
        int thumbStart;
        int thumbEnd;
        int touched;
        if (orientation == ClipDrawable.HORIZONTAL) {
            thumbStart = (int) getThumbX();
            thumbEnd = thumbStart + thumbSize;
            touched = (int) event.getX();
            onX = touched >= thumbStart && touched <= thumbEnd;
        } else {
            thumbStart = (int) getThumbY();
            thumbEnd = thumbStart + thumbSize;
            touched = (int) event.getY();
            onX = touched >= thumbStart && touched <= thumbEnd;
        }

        return onX;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Every event goes through the detector first and its result is returned; because onDown
        // returns true, the rest of the gesture keeps arriving.
        boolean handled = gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // touching the thumb starts a drag; elsewhere only a tap moves the thumb
                if (isTouchOnThumb(event)) {
                    // keep the parent from intercepting while dragging
                    tracking = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // moves are handled by the gesture detector
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A commit fires only for gestures that began on the thumb, and the parent may
                // then intercept again.
                if (tracking) {
                    if (listener != null) {
                        listener.onProgressCommitted(this, progress);
                    }

                    getParent().requestDisallowInterceptTouchEvent(false);
                    tracking = false;
                }
                break;
            }
        }

        return handled;
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the detector treat the gesture as consumed, so scroll, fling
            // and tap callbacks follow.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Taps are handled whether or not the down landed on the thumb.
            return handleTap(event);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e2 is the latest event, so the thumb goes where the finger left the screen.
            return handleFling(e2);
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e2 is the current event; the distances are not used because the position is
            // absolute.
            return handleScroll(e2);
        }
    };

    /**
     * Moves the thumb without animation so it follows the finger, then notifies. Subtracting
     * thumbRadius centres the thumb on the finger: x at 124 with radius 24 gives 100, which with
     * 252 px of travel and max 100 yields a progress near 39.7. It returns tracking, so drags that
     * did not start on the thumb are not consumed.
     */
    private boolean handleScroll(MotionEvent event) {
        if (tracking) {
            if (orientation == ClipDrawable.HORIZONTAL) {
                int newX = snapPixelX((int) event.getX() - thumbRadius);
                moveThumbX(newX, false);
                progress = pixelToProgress(newX);
            } else {
                int newY = snapPixelY((int) event.getY() - thumbRadius);
                moveThumbY(newY, false);
                progress = pixelToProgress(newY);
            }
            notifyProgressChanged();
        }

        return tracking;
    }

    /**
     * Animates to the tapped point and reports the value as both changed and committed at once;
     * progress holds the destination before the animation ends.
     */
    private boolean handleTap(MotionEvent event) {
        if (orientation == ClipDrawable.HORIZONTAL) {
            int newX = snapPixelX((int) event.getX() - thumbRadius);
            moveThumbX(newX, true);
            progress = pixelToProgress(newX);
        } else {
            int newY = snapPixelY((int) event.getY() - thumbRadius);
            moveThumbY(newY, true);
            progress = pixelToProgress(newY);
        }

        if (listener != null) {
            listener.onProgressChanged(this, progress);
            listener.onProgressCommitted(this, progress);
        }

        return true;
    }

    /**
     * Targets the same point a scroll would, but animated.
     */
    private boolean handleFling(MotionEvent event) {
        if (tracking) {
            if (orientation == ClipDrawable.HORIZONTAL) {
                int newX = snapPixelX((int) event.getX() - thumbRadius);
                moveThumbX(newX, true);
                progress = pixelToProgress(newX);
                notifyProgressChanged();
            } else {
                int newY = snapPixelY((int) event.getY() - thumbRadius);
                moveThumbY(newY, true);
                progress = pixelToProgress(newY);
                notifyProgressChanged();
            }
        }

        return tracking;
    }

    /**
     * For animated moves, the animator's update listener keeps the level current; direct moves
     * update it here.
     */
    protected void moveThumbX(int newX, boolean animate) {
        if (animate) {
            float currX = getThumbX();
            float delta = currX - newX;
            animateThumb("x", newX, delta);
        } else {
            setThumbX(newX);
            updateLevel();
        }
    }

    protected void moveThumbY(int newY, boolean animate) {
        if (animate) {
            float currY = getThumbY();
            float delta = currY - newY;
            animateThumb("y", newY, delta);
        } else {
            setThumbY(newY);
            updateLevel();
        }
    }

    /**
     * A running animation is stopped first, so only one animator drives the thumb.
     */
    private void animateThumb(String propertyName, float destination, float delta) {
        if (thumbAnimator != null) {
            thumbAnimator.removeUpdateListener(animatorUpdateListener);
            thumbAnimator.cancel();
        }

        // The duration scales with the share of travel covered: moving 126 of 252 px takes half
        // the platform's medium animation time.
        int animationTime = (int) Math.abs(getResources().getInteger(android.R.integer.config_mediumAnimTime) * delta / progressPixelSize);
        // "x" and "y" animate the View's X and Y properties, the same ones setThumbX and setThumbY
        // write.
        thumbAnimator = ObjectAnimator.ofFloat(thumb, propertyName, destination);
        thumbAnimator.addUpdateListener(animatorUpdateListener);
        thumbAnimator.setDuration(animationTime);
        thumbAnimator.start();
    }

    private void onThumbAnimated(ValueAnimator animation) {
        updateLevel();
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        // A theme that is already applied is skipped.
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();

        AbstractSliderStyle sliderStyle = getSliderStyle(appTheme);
        ShadowStyle shadowStyle = appTheme.getShadowStyle(sliderStyle.getHandleShadow());
        Context context = getContext();
        int cornerRadius = DimenUtils.dpToPx(sliderStyle.getProgressCornerRadius(), context);
        int pathCornerRadius = DimenUtils.dpToPx(sliderStyle.getPathCornerRadius(), context);

        if (shadowStyle != null) {
            int maximumRadius = shadowStyle.getRadius(context);
            // Elevation is the shadow radius clamped to the range 0 through elevationPx.
            thumb.setElevation(Math.min(elevationPx, Math.max(0, maximumRadius)));
        } else {
            thumb.setElevation(0);
        }

        progressDrawable.setCornerRadius(cornerRadius);
        pathDrawable.setCornerRadius(pathCornerRadius);

        handleDrawable.setColor(appTheme.parseColor(sliderStyle.getHandleFillColor()));

        // A path alpha fraction of 0 to 1 becomes 0 to 255; it reaches the drawable on the next
        // setColor.
        pathAlpha = (int) (sliderStyle.getPathAlpha() * 255);
    }

    private float getThumbX() {
        return thumb.getX();
    }

    private float getThumbY() {
        return thumb.getY();
    }

    private void setThumbX(float x) {
        thumb.setX(x);
    }

    private void setThumbY(float y) {
        thumb.setY(y);
    }

    /**
     * Example: progress 25 with max 100 over 252 px gives 63 px; negative values map to 0, and
     * values at or above max map to the far end.
     */
    protected int progressToPixel(float progress) {
        if (Float.compare(progress, 0) < 0) {
            return 0;
        }
        if (Float.compare(progress, max) >= 0) {
            return progressPixelSize;
        }
        return (int) (max != 0 ? (progress * progressPixelSize / max) : 0);
    }

    /**
     * For vertical sliders, y grows downward, so high progress maps to a small y: progress 25 of
     * 100 over 252 px gives 189.
     */
    protected int progressToPixelInverted(float progress) {
        if (Float.compare(progress, 0) < 0) {
            return progressPixelSize;
        }
        if (Float.compare(progress, max) >= 0) {
            return 0;
        }
        return (int) (max != 0 ? ((max - progress) * progressPixelSize / max) : 0);
    }

    /**
     * Inverse of the two mappings above, capped at max: horizontal pixel 63 gives 25, and vertical
     * pixel 63 gives 75.
     */
    protected float pixelToProgress(int pixel) {
        if (orientation == ClipDrawable.HORIZONTAL) {
            return Math.min(pixel * max / progressPixelSize, max);
        } else {
            return Math.min((progressPixelSize - pixel) * max / progressPixelSize, max);
        }
    }

    /**
     * One color tints the fill, the path and the handle's inner dot; the path also takes the alpha
     * derived from the theme.
     */
    public void setColor(int color) {
        progressDrawable.setColor(color);
        pathDrawable.setColor(color);
        pathDrawable.setAlpha(pathAlpha);
        handleDrawable.setCircleColor(color);
    }

    public void setMax(float max) {
        this.max = max;

        // Applies the stored progress again, so the thumb moves to its place on the new scale.
        setProgress(progress);
        refreshThumb();
    }

    public void setOnSliderChangedListener(OnSliderChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        // During a drag or animation, outside values are dropped rather than queued, so they do
        // not fight the user's gesture.
        if (tracking) {
            return;
        }
        if (thumbAnimator != null && thumbAnimator.isRunning()) {
            return;
        }

        this.progress = progress;
        if (orientation == ClipDrawable.HORIZONTAL) {
            int x = progressToPixel(progress);
            setThumbX(x);
        } else {
            int y = progressToPixelInverted(progress);
            setThumbY(y);
        }
        refreshThumb();
    }

    protected void notifyProgressChanged() {
        updateLevel();

        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
    }

    protected void updateLevel() {
        // -1 marks that there is no travel yet, which leaves the drawable's level as it was.
        int level = -1;
        if (progressPixelSize != 0) {
            if (orientation == ClipDrawable.HORIZONTAL) {
                // Example: a thumb at 63 of 252 px gives level 2500, a quarter of the
                // ClipDrawable's 10000 range; vertical sliders measure from the bottom.
                level = (int) (getThumbX() * 10000 / progressPixelSize);
            } else {
                level = (int) ((progressPixelSize - getThumbY()) * 10000 / progressPixelSize);
            }
        }

        if (level >= 0) {
            layerDrawable.setLevel(level);
        }

        // Redraws even when the level was left unchanged.
        invalidate();
    }

}
