/*
 * Draws and drives a two-state switch: a rounded track filled with an on or off color, and a
 * circular thumb resting at its left or right end. Touches pass first through onTouchEvent, which
 * handles parent interception and settles a drag on release, then to a gesture detector whose tap,
 * scroll and fling callbacks change the checked flag, move the thumb and start animations. The
 * checked flag, thumbRect and the trackPaint color are shared state. setChecked snaps them at
 * once, while animateToCheckedState moves the thumb and blends the color starting from their
 * current values. Track and thumb geometry are computed in onMeasure, so thumb positions only make
 * sense after measuring.
 */
package cc.zenbefen.dashboard.views.switchwidget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import androidx.core.view.GestureDetectorCompat;

import app.core.ThemeCallback;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ShadowStyle;

public final class SwitchWidgetView extends View implements Checkable, ThemeCallback {

    private OnCheckedChangeListener checkedChangeListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF thumbRect = new RectF();
    private final RectF trackRect = new RectF();

    private boolean checked = false;
    /**
     * Both are set in onDown and read in onTouchEvent on release, to decide whether a drag must be
     * settled and whether the listener must hear about a changed state.
     */
    private boolean pressedOnThumb = false;
    private boolean wasCheckedOnDown = false;

    /**
     * Set in onMeasure to half the track height, so the track has fully round ends.
     */
    private float cornerRadius = 0;
    /**
     * Gap in pixels (3dp) between the thumb and every edge of the track.
     */
    private float thumbInset = 0;

    /**
     * Name of the last theme applied; onThemeLoaded skips restyling when the same name arrives
     * again.
     */
    private String themeName;

    private int offBackgroundColor;
    private int onBackgroundColor;

    private GestureDetectorCompat gestureHelper;

    private Runnable checkChangeRunnable;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
    private ValueAnimator.AnimatorUpdateListener backgroundUpdateListener;

    private ValueAnimator positionAnimator;
    private ValueAnimator backgroundAnimator;
    private AnimatorSet animatorSet;

    public SwitchWidgetView(Context context) {
        super(context);
        initView();
    }

    public SwitchWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns one cached runnable, so the instance passed to post is the same one
     * onDetachedFromWindow can remove.
     */
    private Runnable getCheckChange() {
        if (checkChangeRunnable == null) {
            checkChangeRunnable = () -> moveThumbToCheckedState();
        }

        return checkChangeRunnable;
    }

    /**
     * Left x of the thumb when unchecked, e.g. track left 0 and inset 6px gives 6.
     */
    private float getNotSelectedPositionX() {
        return trackRect.left + thumbInset;
    }

    /**
     * Left x of the thumb when checked, e.g. track width 90, thumb width 48 and inset 6 give 90 -
     * 48 - 6 = 36.
     */
    private float getSelectedPositionX() {
        return trackRect.right - thumbRect.width() - thumbInset;
    }

    private void notifyListener() {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    private boolean isTouchOnThumb(MotionEvent event) {
        return thumbRect.contains(event.getX(), event.getY());
    }

    /**
     * Only the horizontal position follows the animated float; the top stays put.
     */
    private void updateThumbPosition(ValueAnimator animation) {
        thumbRect.offsetTo((float) animation.getAnimatedValue(), thumbRect.top);

        invalidate();
    }

    private void updateBackgroundColor(ValueAnimator animation) {
        trackPaint.setColor((int) animation.getAnimatedValue());

        invalidate();
    }

    private void moveThumbToCheckedState() {
        if (checked) {
            thumbRect.offsetTo(getSelectedPositionX(), thumbRect.top);
        } else {
            thumbRect.offsetTo(getNotSelectedPositionX(), thumbRect.top);
        }
        invalidate();
    }

    /**
     * The state follows the half of the track that holds the thumb center; a center exactly at the
     * middle counts as unchecked. No listener is called here, because notification waits for the
     * finger to lift.
     */
    private void updateCheckedFromThumb() {
        checked = thumbRect.centerX() > trackRect.centerX();
        invalidate();
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        // Restyles only on the first theme or on a change of name, and fills the track with the
        // color of the current state.
        if (themeName == null || !TextUtils.equals(appTheme.getName(), themeName)) {
            themeName = appTheme.getName();

            trackPaint.setStyle(Paint.Style.FILL);
            trackPaint.setStrokeWidth(0);
            trackPaint.setColor(checked ? onBackgroundColor : offBackgroundColor);

            ShadowStyle handleShadow = appTheme.getShadowStyle(appTheme.widget.slider.getHandleShadow());
            if (handleShadow != null) {
                handleShadow.applyToPaint(thumbPaint, appTheme, getContext());
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        // The thumb is drawn as a circle whose diameter is the thumb rect's width; onMeasure makes
        // that rect square.
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), (thumbRect.width() / 2), thumbPaint);
    }

    /**
     * Cached so that onDetachedFromWindow can remove the same listener instance.
     */
    public ValueAnimator.AnimatorUpdateListener getAnimatorUpdateListener() {
        if (animatorUpdateListener == null) {
            animatorUpdateListener = animation -> updateThumbPosition(animation);
        }
        return animatorUpdateListener;
    }

    public ValueAnimator.AnimatorUpdateListener getBackgroundUpdateListener() {
        if (backgroundUpdateListener == null) {
            backgroundUpdateListener = animation -> updateBackgroundColor(animation);
        }
        return backgroundUpdateListener;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    protected void initView() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        thumbInset = DimenUtils.dpToPx(3.f, getContext());

        gestureHelper = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

            // Set per gesture; a tap or fling clears it, so later events of the same gesture no
            // longer move the thumb.
            private boolean gestureOnThumb = false;

            @Override
            public boolean onDown(MotionEvent e) {
                // Snapshot of the state before any drag, compared with the final state on release.
                wasCheckedOnDown = checked;
                pressedOnThumb = gestureOnThumb = isTouchOnThumb(e);
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The switch in onTouchEvent runs before the detector. On a tap on the thumb, the
                // release branch therefore still sees the old state and stays silent, and only
                // this method notifies.
                gestureOnThumb = false;
                setChecked(!checked);
                animateToCheckedState(true);
                notifyListener();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is previous x minus current x, so subtracting it makes the thumb
                // follow the finger. For example, left 10 and distanceX -5 give 15, then the
                // result is clamped to the range from the unchecked to the checked x.
                if (gestureOnThumb) {
                    // Drag the thumb, keeping it inside the track
                    float newTrackedThumbX = Math.min(
                            Math.max(thumbRect.left - distanceX, getNotSelectedPositionX()),
                            getSelectedPositionX()
                    );
                    thumbRect.offsetTo(newTrackedThumbX, thumbRect.top);
                    updateCheckedFromThumb();

                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Acts only on mostly horizontal flings that began on the thumb. A rightward fling
                // means checked, and nothing happens if the state already matches.
                if (gestureOnThumb && Math.abs(velocityX) > Math.abs(velocityY)) {
                    gestureOnThumb = false;

                    boolean isPositiveDelta = e2.getX() > e1.getX();
                    boolean switchNeedToAction = isChecked() != isPositiveDelta;

                    if (switchNeedToAction) {
                        setChecked(isPositiveDelta);
                        animateToCheckedState(true);
                        notifyListener();
                    }
                }
                return true;
            }
        });
        // Long press is off, so a slow hold and drag on the thumb still arrives as scroll events.
        gestureHelper.setIsLongpressEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending posted snap and stops the animations, so nothing keeps moving or
        // repainting this view after it leaves the window.
        super.onDetachedFromWindow();

        if (checkChangeRunnable != null) {
            removeCallbacks(checkChangeRunnable);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (positionAnimator != null) {
            positionAnimator.removeUpdateListener(getAnimatorUpdateListener());
        }
        if (backgroundAnimator != null) {
            backgroundAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-snaps the thumb whenever the bounds change, so it matches the checked state at the
        // new size.
        if (changed) {
            moveThumbToCheckedState();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: width 90, height 80 gives trackHeight 60, trackTop 10, track (0,10,90,70) and
        // radius 30. An inset of 6 then gives a 48px thumb spanning 16 to 64 vertically.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Track height is two thirds of the width, limited by the available height
        int trackHeight = (width * 2) / 3;
        trackHeight = trackHeight > height ? height : trackHeight;

        int trackTop = (height - trackHeight) / 2;
        trackRect.set(0, trackTop, width, trackTop + trackHeight);

        cornerRadius = trackHeight / 2.f;

        float thumbLeft = isChecked() ? getSelectedPositionX() : getNotSelectedPositionX();
        thumbRect.set(thumbLeft, trackRect.top + thumbInset, thumbLeft + (trackHeight - 2 * thumbInset), trackRect.bottom - thumbInset);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch ignores touches and lets them fall to other views.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchOnThumb(event)) {
                    // Stops a scrolling parent from taking over the gesture once it has started on
                    // the thumb, so the drag reaches onScroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);

                // After a drag that began on the thumb, the thumb animates to the side chosen by
                // updateCheckedFromThumb, and the listener fires only if that side differs from
                // the start.
                if (pressedOnThumb) {
                    animateToCheckedState(false);

                    if (wasCheckedOnDown != checked) {
                        notifyListener();
                    }
                }
                break;
        }

        return gestureHelper.onTouchEvent(event);
    }

    /**
     * Cancels the running set and detaches listeners from the old animators so they stop writing
     * to the view. New animators then run from the current thumb left and track color to the
     * targets. A fast run uses the system short duration, otherwise the medium one.
     */
    protected void animateToCheckedState(boolean fastAnimation) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (positionAnimator != null) {
            positionAnimator.removeAllUpdateListeners();
        }

        if (backgroundAnimator != null) {
            backgroundAnimator.removeAllUpdateListeners();
        }

        if (checked) {
            positionAnimator = ValueAnimator.ofFloat(thumbRect.left, getSelectedPositionX());
            backgroundAnimator = ValueAnimator.ofArgb(trackPaint.getColor(), onBackgroundColor);
        } else {
            positionAnimator = ValueAnimator.ofFloat(thumbRect.left, getNotSelectedPositionX());
            backgroundAnimator = ValueAnimator.ofArgb(trackPaint.getColor(), offBackgroundColor);
        }

        animatorSet = new AnimatorSet();
        positionAnimator.addUpdateListener(getAnimatorUpdateListener());

        if (backgroundAnimator != null) {
            backgroundAnimator.addUpdateListener(getBackgroundUpdateListener());
            animatorSet.playTogether(positionAnimator, backgroundAnimator);
        } else {
            animatorSet.play(positionAnimator);
        }

        int duration = fastAnimation
                ? getResources().getInteger(android.R.integer.config_shortAnimTime)
                : getResources().getInteger(android.R.integer.config_mediumAnimTime);

        animatorSet.setDuration(duration);
        animatorSet.start();
    }


    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        trackPaint.setColor(checked ? onBackgroundColor : offBackgroundColor);
        if (getMeasuredWidth() > 0) {
            moveThumbToCheckedState();
        } else {
            post(getCheckChange());
        }
    }

    /**
     * Repaints now only while unchecked; otherwise the color is stored for the next change to the
     * unchecked state.
     */
    public void setOffBackgroundColor(int offBackgroundColor) {
        this.offBackgroundColor = offBackgroundColor;

        if (!isChecked()) {
            trackPaint.setColor(offBackgroundColor);
            invalidate();
        }
    }

    public void setOnBackgroundColor(int onBackgroundColor) {
        this.onBackgroundColor = onBackgroundColor;

        if (isChecked()) {
            trackPaint.setColor(onBackgroundColor);
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setThumbColor(int thumbColor) {
        thumbPaint.setColor(thumbColor);
    }

    @Override
    public void toggle() {
        checked = !checked;
        animateToCheckedState(false);
        notifyListener();
    }

    /**
     * Called with the new state after a tap, a fling, toggle, or a drag that ended in a changed
     * state.
     */
    public interface OnCheckedChangeListener {

        void onCheckedChanged(SwitchWidgetView view, boolean isChecked);

    }

}
