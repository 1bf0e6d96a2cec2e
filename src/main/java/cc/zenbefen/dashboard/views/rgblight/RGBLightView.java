/*
 * Draws and handles touch for a circular color control: a hue wheel rendered by a pluggable
 * Palette, a thumb on the wheel for the hue, a brightness arc with its own thumb below the wheel,
 * and a clickable center disc with an optional icon. onMeasure fixes the height at 6/5 of the
 * width and calls layoutViews, which derives every radius and bound from that size; onDraw then
 * draws in coordinates translated to the wheel center. onTouchEvent hit-tests the thumbs, center,
 * wheel and arc in turn, updates hueAngle or sliderAngle, and reports through the listener
 * interfaces. Selection state sets how visible the wheel and controls are: setSelected snaps the
 * alphas through refreshSelection, while setSelectedAndAnimate animates them. Theme changes arrive
 * through onThemeLoaded and recolor the arc icons.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.DashboardAttrs;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.WidgetColorIds;
import cc.zenbefen.themes.AppTheme;

import colors.ColorUtils;

import com.zenbefen.android.utils.icons.IconFontDrawable;
import com.zenbefen.android.utils.icons.IconManager;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import app.util.DimenUtils;

/**
 * Starts unselected: initialize ends with setSliderValue, which on an unselected view runs
 * refreshSelection, so the wheel begins dimmed and the controls hidden until setSelected(true) or
 * setSelectedAndAnimate(true).
 */
public class RGBLightView extends View implements ThemeCallback {

    //CHECKSTYLE:OFF
    public interface OnBrightnessChangedListener {

        /**
         * progress runs 0 to 10000 as computed in updateSliderValue; the flag is false for each
         * touch step during a drag and true once on release. setSliderValue does not call this.
         */
        void onBrightnessChanged(int progress, boolean fromUser);
    }

    public interface OnColorSelectedListener {

        /**
         * Called on release after a hue drag, and only when the color differs from the last one
         * reported here or set through the non-ColoredPalette branch of setPaletteColors or
         * setPaletteAndHue.
         */
        void onColorSelected(int color, float hue);
    }

    public interface OnControlsAlphaChangedListener {

        /**
         * Receives each alpha from 0 to 255 that applyAlpha applies, whether snapped by
         * refreshSelection or stepped by the controls animator.
         */
        void onControlsAlphaChanged(int alpha);
    }

    public interface OnColorChangedListener {

        /**
         * Fires on touch-driven hue changes, on down and on move, skipping a repeat of the last
         * color sent.
         */
        void onColorChanged(int color, float hue);
    }
    //CHECKSTYLE:ON
    private static final float HUE_MIN_ANGLE = (float) Math.toRadians(55);
    /**
     * With the 55 degree minimum above, these bound the brightness arc: angles run clockwise from
     * the positive x axis because canvas y grows downward, so 55 to 125 degrees spans the bottom
     * of the view, and the sweep is their 70 degree difference.
     */
    private static final float HUE_MAX_ANGLE = (float) Math.toRadians(125);
    private static final float SLIDER_SWEEP_ANGLE = (float) Math.toRadians(70);
    private final RectF wheelBounds = new RectF();
    private final RectF wheelRingBounds = new RectF();
    private final RectF selectedThumbBounds = new RectF();
    private final RectF unselectedThumbBounds = new RectF();
    private final RectF layerBounds = new RectF();
    private Palette palette;
    /**
     * Radians in the same canvas convention; -π/2 points straight up. Positions the hue thumb and
     * is passed to the palette to look up colors.
     */
    private float hueAngle;
    private int color;
    private Paint wheelPaint;
    private Paint centerDotPaint;
    private Bitmap shadowBitmap;
    private float shadowRadius;
    private Paint thumbShadowPaint;
    private Paint unselectedFillPaint;
    private Paint selectedFillPaint;
    private Paint thumbStrokePaint;
    private Drawable centerDrawable;
    private float centerX;
    private float centerY;
    private int wheelRadius;
    private int wheelStrokeWidth;
    private int thumbRadius;
    private int thumbInnerRadius;
    private int centerRadius;
    private int sliderRadius;
    /**
     * Last color sent to onColorSelected or set by a palette setter; a release with the same color
     * reports nothing.
     */
    private int lastSelectedColor;
    private Paint thumbFillPaint;
    private IconFontDrawable centerIcon;
    @SuppressWarnings("FieldCanBeLocal")
    private OnColorSelectedListener colorSelectedListener;
    @SuppressWarnings("FieldCanBeLocal")
    private OnColorChangedListener colorChangedListener;
    /**
     * Compared in notifyColorChanged so each distinct color is reported once per change.
     */
    private int lastNotifiedColor;
    /**
     * Brightness thumb center relative to the wheel center, on colorRingRadius at sliderAngle.
     */
    private final float[] colorThumbPosition = new float[2];
    /**
     * Hue thumb center relative to the wheel center, on sliderRadius at hueAngle.
     */
    private final float[] sliderThumbPosition = new float[2];
    /**
     * Offset between finger and thumb center captured on ACTION_DOWN and subtracted on every move,
     * so grabbing a thumb off-center doesn't make it jump to the finger.
     */
    private float colorDragOffsetX;
    private float colorDragOffsetY;
    private float sliderDragOffsetX;
    private float sliderDragOffsetY;
    private OnControlsAlphaChangedListener controlsAlphaListener;
    /**
     * Radius of the brightness arc, one thumb radius outside the wheel's outer edge.
     */
    private int colorRingRadius;
    private final RectF hueRingBounds = new RectF();
    private int sliderThumbRadius;
    private IconFontDrawable startIcon;
    private Paint sliderPaint;
    /**
     * Brightness thumb angle in radians, always clamped between HUE_MIN_ANGLE and HUE_MAX_ANGLE
     * when set by touch or setSliderValue.
     */
    private float sliderAngle;
    private IconFontDrawable endIcon;
    private Paint thumbBitmapPaint;
    private ValueAnimator wheelAlphaAnimator;
    private ValueAnimator controlsAlphaAnimator;
    private ValueAnimator.AnimatorUpdateListener controlsAlphaUpdateListener;
    private ValueAnimator.AnimatorUpdateListener wheelAlphaUpdateListener;
    private AnimatorSet animatorSet;
    /**
     * Taken from palette.isValidColor in applyColor; when false onDraw skips the arc, its icons
     * and both thumbs.
     */
    private boolean thumbEnabled = true;
    /**
     * 0 to 255; controlsAlpha fades thumbs, arc and icons, wheelAlpha dims the wheel layer only
     * while unselected.
     */
    private int controlsAlpha = 255;
    private int wheelAlpha = 255;
    private OnBrightnessChangedListener brightnessListener;
    /**
     * Half-size of the square hit box around the hue thumb; equals thumbRadius after layout.
     */
    private int touchSlop;
    private Paint iconTintPaint;
    @SuppressWarnings("FieldCanBeLocal")
    private Paint colorThumbPaint;
    /**
     * Lower bound for thumbRadius, so small views keep touchable thumbs.
     */
    private int minThumbRadius;
    private Bitmap paletteBitmap;
    private Rect paletteBitmapRect;
    private RectF paletteBitmapBounds;

    private boolean isDraggingHue = false;
    private boolean isDraggingSlider = false;
    /**
     * Brightness 0 to 10000; 10000 sits at 55 degrees (right end of the arc), 0 at 125 degrees.
     */
    private int sliderValue = 100;

    private int paletteType = 0;
    private boolean sliderVisible = true;

    private String themeName;

    @SuppressWarnings("unused")
    public RGBLightView(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    @SuppressWarnings("unused")
    public RGBLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    /**
     * Pushes one alpha into every control paint and icon. The brightness thumb is also capped by
     * brightness: sliderValue 5000 gives (5000*255)/10000 = 127, so at progress 255 that paint
     * gets 127.
     */
    private void applyAlpha(int progress) {
        if (controlsAlphaListener != null) {
            controlsAlphaListener.onControlsAlphaChanged(progress);
        }

        thumbBitmapPaint.setAlpha(progress);
        centerDotPaint.setAlpha(progress);
        sliderPaint.setAlpha(progress);
        thumbFillPaint.setAlpha(progress);
        int sliderAlphaProgress = (int) ((sliderValue * 255.0f) / 10000.0f);
        colorThumbPaint.setAlpha(Math.min(progress, sliderAlphaProgress));
        iconTintPaint.setAlpha(progress);

        endIcon.setAlpha(progress);
        startIcon.setAlpha(progress);
    }

    /**
     * Stops a running selection animation and drops the animators, so the caller can set alphas
     * without the old set still stepping them.
     */
    private void cancelAnimations() {
        if (wheelAlphaAnimator != null) {
            wheelAlphaAnimator.removeAllListeners();
            wheelAlphaAnimator = null;
        }
        if (controlsAlphaAnimator != null) {
            controlsAlphaAnimator.removeAllListeners();
            controlsAlphaAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        // Software rendering so setShadowLayer on the thumb and disc paints is drawn; hardware
        // acceleration ignores shadow layers on shapes on older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Only one attribute is read: whether the brightness arc is shown, defaulting to true.
        TypedArray a = context.obtainStyledAttributes(attrs,
                                                      DashboardAttrs.fourthAttrIds, defStyleAttr, 0);
        Resources resources = context.getResources();

        sliderVisible = a.getBoolean(DashboardAttrs.fourthIndex, true);

        a.recycle();

        // Half of the minimum thumb size dimension, used as the floor for thumbRadius in
        // layoutViews.
        minThumbRadius = resources.getDimensionPixelOffset(Dimens.minThumbSize) / 2;

        palette = PaletteFactory.create(paletteType, context);
        // -π/2 is straight up, so the hue thumb starts at the top of the wheel.
        hueAngle = -(float) Math.PI / 2.0f;
        color = palette.colorAt(hueAngle);

        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setStyle(Paint.Style.STROKE);
        // wheelStrokeWidth is still 0 here; layoutViews sets the real width.
        wheelPaint.setStrokeWidth(wheelStrokeWidth);
        @ColorInt int strokeColor = ContextCompat.getColor(context, WidgetColorIds.secondColorId);
        wheelPaint.setColor(strokeColor);

        centerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerDotPaint.setColor(color);

        shadowRadius = DimenUtils.dpToPx(8.0f, context);
        thumbShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbShadowPaint.setColor(Color.WHITE);
        thumbShadowPaint.setShadowLayer(shadowRadius, 0, 0, 0xC0404040);

        thumbBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        unselectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedFillPaint.setStyle(Paint.Style.FILL);
        unselectedFillPaint.setColor(Color.WHITE);

        selectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedFillPaint.setColor(color);
        selectedFillPaint.setStyle(Paint.Style.FILL);

        thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setColor(Color.WHITE);

        // The selected center disc gets the same blurred shadow as the thumb shadow bitmap.
        selectedFillPaint.setShadowLayer(shadowRadius, 0, 0, 0xC0404040);

        int strokeWidth = DimenUtils.dpToPx(3.0f, getContext());

        sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderPaint.setStyle(Paint.Style.STROKE);
        sliderPaint.setStrokeJoin(Paint.Join.ROUND);
        sliderPaint.setStrokeCap(Paint.Cap.ROUND);
        sliderPaint.setStrokeWidth(strokeWidth);

        iconTintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Gray tint for the palette thumb bitmap; onThemeLoaded replaces it with the theme's
        // color.
        iconTintPaint.setColorFilter(new PorterDuffColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP));

        colorThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorThumbPaint.setStyle(Paint.Style.FILL);
        colorThumbPaint.setColor(Color.WHITE);

        thumbFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbFillPaint.setStyle(Paint.Style.FILL);
        thumbFillPaint.setColor(Color.WHITE);

        startIcon = IconFontDrawable.builder(context)
                .color(Color.DKGRAY)
                .iconString(resources.getString(DashboardStrings.sliderStartIcon))
                .build();

        endIcon = IconFontDrawable.builder(context)
                .color(Color.DKGRAY)
                .iconString(resources.getString(DashboardStrings.sliderEndIcon))
                .build();

        // Must come after the icons are built, because onThemeLoaded copies their bounds before
        // rebuilding them.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
        // With the default 100 this puts sliderAngle at 125° - 70°*100/10000 = 124.3°, near the
        // left end, and, since the view is not yet selected, runs refreshSelection.
        setSliderValue(sliderValue);
    }

    /**
     * For a 480 px wide view (576 tall): thumbRadius = 480/24 = 20 unless the minimum is larger,
     * thumb stroke 6, inner radius 14, hue thumb radius 16, colorRingRadius 260, wheelRadius 220,
     * centerRadius 80, sliderRadius 150.
     */
    private void layoutViews(int wW, int wH) {
        int minWH = Math.min(wW, wH);

        int halfW = wW / 2;
        centerX = halfW;
        centerY = halfW;
        // Save-layer rectangle for the dimmed wheel in translated coordinates; it starts at the
        // view's top-left corner.
        layerBounds.set(-halfW, -halfW, halfW, wH / 2.0f + halfW);

        int oldThumbRadius = thumbRadius;

        thumbRadius = Math.max(minThumbRadius, minWH / 24);
        touchSlop = thumbRadius;
        sliderThumbRadius = thumbRadius * 4 / 5;

        int strokeWidth = thumbRadius / 3;
        thumbStrokePaint.setStrokeWidth(strokeWidth);
        thumbInnerRadius = thumbRadius - strokeWidth;

        // Recycling makes onDraw rebuild the shadow bitmap at the new thumb size on its next pass.
        if (oldThumbRadius != thumbRadius) {
            if (shadowBitmap != null) {
                shadowBitmap.recycle();
            }
        }

        // Arc geometry is refreshed only while the arc is shown; onDraw skips the arc otherwise.
        if (sliderVisible) {
            colorRingRadius = halfW + thumbRadius;
            hueRingBounds.set(-colorRingRadius, -colorRingRadius,
                              colorRingRadius, colorRingRadius);

            // Icon centers at 137 and 43 degrees sit just past the arc ends at 125 and 55 degrees.
            float sliderStartIconSx = (float) (colorRingRadius * Math.cos(Math.toRadians(137.0)));
            float sliderStartIconSy = (float) (colorRingRadius * Math.sin(Math.toRadians(137.0)));

            float sliderEndIconSx = (float) (colorRingRadius * Math.cos(Math.toRadians(43.0)));
            float sliderEndIconSy = (float) (colorRingRadius * Math.sin(Math.toRadians(43.0)));

            float sx0 = (float) (colorRingRadius * Math.cos(HUE_MIN_ANGLE));
            float sx1 = (float) (colorRingRadius * Math.cos(HUE_MAX_ANGLE));

            // Horizontal gradient from transparent white at the arc's left end to opaque white at
            // its right end, matching low to high brightness.
            sliderPaint.setShader(new LinearGradient(sx1, 0, sx0, 0,
                                                     ColorUtils.withAlpha(Color.WHITE, 0), Color.WHITE, Shader.TileMode.MIRROR));

            sliderPaint.setStrokeWidth((thumbRadius / 4.0f));


            float halfIconW = (thumbRadius / 2.0f);
            startIcon.setBounds((int) (sliderStartIconSx - halfIconW), (int) (sliderStartIconSy - halfIconW),
                                (int) (sliderStartIconSx + halfIconW), (int) (sliderStartIconSy + halfIconW));

            // The end icon is drawn 1.5 times as large as the start icon.
            halfIconW *= 1.5f;
            endIcon.setBounds((int) (sliderEndIconSx - halfIconW), (int) (sliderEndIconSy - halfIconW),
                              (int) (sliderEndIconSx + halfIconW), (int) (sliderEndIconSy + halfIconW));

            // Needs the colorRingRadius set just above; the brightness thumb position is derived
            // from it.
            updateColorPosition();
        }

        // Also assigns wheelStrokeWidth = thumbRadius, so the stroke's outer edge lands on halfW;
        // wheelRadius below depends on this assignment coming first.
        float wheelRingRadius = halfW - (wheelStrokeWidth = thumbRadius) / 2.0f;
        wheelRingBounds.set(-wheelRingRadius, -wheelRingRadius,
                            wheelRingRadius, wheelRingRadius);

        wheelPaint.setStrokeWidth(wheelStrokeWidth);

        wheelRadius = halfW - wheelStrokeWidth;
        wheelBounds.set(-wheelRadius, -wheelRadius,
                        wheelRadius, wheelRadius);

        // One sixth of the shorter side: 480/6 = 80 in the sample layout.
        centerRadius = (int) (minWH / 6.0f);
        selectedThumbBounds.set(-centerRadius, -centerRadius,
                                centerRadius, centerRadius);
        // Shrinks the outline oval by half the stroke so the white stroke stays inside
        // centerRadius.
        float radiusWithStroke = centerRadius - thumbStrokePaint.getStrokeWidth() / 2.0f;
        unselectedThumbBounds.set(-radiusWithStroke, -radiusWithStroke,
                                  radiusWithStroke, radiusWithStroke);

        // The hue thumb runs midway between the center disc and the wheel edge: (220 + 80) / 2 =
        // 150.
        sliderRadius = (wheelRadius + centerRadius) / 2;

        // Resizes an icon set before the first layout, when centerRadius was still 0.
        if (centerIcon != null) {
            int size = (int) (2 * centerRadius / 3.0f);
            centerIcon.setIntrinsicSize(size);
            size = (int) (size / 2.0f);
            centerIcon.setBounds(-size, -size, size, size);
        }
        if (centerDrawable != null) {
            int size = (int) (2 * centerRadius / 3.0f);
            centerDrawable.setBounds(-size, -size, size, size);
        }

        updateSliderPosition();
    }

    /**
     * Stores the value in controlsAlpha too, so a later animation or theme reload starts from
     * where this one stopped.
     */
    private void onControlsAlphaAnimated(ValueAnimator animator) {
        int progress = (controlsAlpha = ((Integer) animator.getAnimatedValue()));

        applyAlpha(progress);
        invalidate();
    }

    private void onWheelAlphaAnimated(ValueAnimator animator) {
        wheelAlpha = (Integer) animator.getAnimatedValue();

        invalidate();
    }

    /**
     * Polar to Cartesian on sliderRadius; angle in radians, result relative to the wheel center.
     */
    private void computeSliderPosition(float alpha, @NonNull float[] pos) {
        final float ax = (float) (sliderRadius * Math.cos(alpha));
        final float ay = (float) (sliderRadius * Math.sin(alpha));
        pos[0] = ax;
        pos[1] = ay;
    }

    private void updateSliderPosition() {
        computeSliderPosition(hueAngle, sliderThumbPosition);
    }

    /**
     * Same conversion on colorRingRadius, used for the brightness thumb.
     */
    private void computeColorPosition(float alpha, @NonNull float[] pos) {
        final float ax = (float) (colorRingRadius * Math.cos(alpha));
        final float ay = (float) (colorRingRadius * Math.sin(alpha));
        pos[0] = ax;
        pos[1] = ay;
    }

    private void updateColorPosition() {
        computeColorPosition(sliderAngle, colorThumbPosition);
    }

    /**
     * Routes the color through the palette into the center icon, center disc, arc and brightness
     * thumb paints. It does not touch centerDotPaint or hueAngle; callers set those.
     */
    private void applyColor(int newColor) {
        color = newColor;

        if (centerIcon != null) {
            palette.applyFilter(centerIcon, newColor, isSelected());
        } else if (centerDrawable != null) {
            palette.applyFilter(centerDrawable, newColor, isSelected());
        }

        palette.setPaintColor(selectedFillPaint, newColor);
        palette.setPaintFilter(sliderPaint, newColor);
        palette.applyColor(thumbFillPaint, colorThumbPaint, newColor, sliderValue);

        thumbEnabled = palette.isValidColor(newColor);

        invalidate();
    }

    /**
     * Recreates the palette only when the type changes, so a repeated call keeps the existing
     * palette object.
     */
    private void setPaletteType(int paletteType) {
        if (this.paletteType == paletteType) {
            return;
        }

        this.paletteType = paletteType;
        palette = PaletteFactory.create(paletteType, getContext());
    }

    private void notifyColorChanged() {
        if (colorChangedListener != null && color != lastNotifiedColor) {
            colorChangedListener.onColorChanged(color, hueAngle);
            lastNotifiedColor = color;
        }
    }

    /**
     * Applies the end state of a selection change at once: full alpha when selected; otherwise
     * controls hidden and the wheel at getRadiusRatio()*255, e.g. a ratio of 0.5 gives 127.
     */
    private void refreshSelection() {
        cancelAnimations();

        boolean isSelected = isSelected();

        wheelAlpha = isSelected ? 255 : (int) (palette.getRadiusRatio() * 255.0f);
        controlsAlpha = isSelected ? 255 : 0;
        applyAlpha(controlsAlpha);

        if (centerIcon != null) {
            palette.applyFilter(centerIcon, color, isSelected);
        } else if (centerDrawable != null) {
            palette.applyFilter(centerDrawable, color, isSelected);
        }

        invalidate();
    }

    /**
     * Maps sliderAngle to 0..10000, 55° giving 10000 and 125° giving 0; at 90° it is
     * (70-35)/70*10000, about 5000 after float truncation.
     */
    private void updateSliderValue(boolean release) {
        sliderValue = (int) (((SLIDER_SWEEP_ANGLE - (sliderAngle - HUE_MIN_ANGLE)) * 10000.0f) / SLIDER_SWEEP_ANGLE);

        if (brightnessListener != null) {
            brightnessListener.onBrightnessChanged(sliderValue, release);
        }

        palette.applyColor(thumbFillPaint, colorThumbPaint, color, sliderValue);
        invalidate();
    }

    /**
     * Moves the hue thumb to hueAngle before applying, so callers must set hueAngle first.
     */
    private void setNewCenterColor(int newColor) {
        updateSliderPosition();
        applyColor(newColor);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // Skips rebuilding the icons when the same theme is loaded again.
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();

        Context context = getContext();

        Resources resources = context.getResources();

        int notActiveIconColor = theme.getDarkColor(0.7f);
        // Bounds are copied first because the new icons start without them; alpha is carried over
        // so hidden controls stay hidden.
        Rect startBounds = startIcon.copyBounds();
        Rect endBounds = endIcon.copyBounds();
        startIcon = IconFontDrawable.builder(context)
                .color(notActiveIconColor)
                .iconString(resources.getString(DashboardStrings.sliderStartIcon))
                .build();

        endIcon = IconFontDrawable.builder(context)
                .color(notActiveIconColor)
                .iconString(resources.getString(DashboardStrings.sliderEndIcon))
                .build();
        startIcon.setBounds(startBounds);
        endIcon.setBounds(endBounds);
        startIcon.setAlpha(controlsAlpha);
        endIcon.setAlpha(controlsAlpha);

        iconTintPaint.setColorFilter(new PorterDuffColorFilter(notActiveIconColor, PorterDuff.Mode.SRC_ATOP));

        invalidate();
    }

    @SuppressWarnings("unused")
    public int getColor() {
        return color;
    }

    /**
     * Creates the listener once and reuses it, so each new animator in setSelectedAndAnimate gets
     * the same instance.
     */
    @NonNull
    @MainThread
    public ValueAnimator.AnimatorUpdateListener getControlsAlphaUpdateListener() {
        if (controlsAlphaUpdateListener == null) {
            controlsAlphaUpdateListener = animation -> RGBLightView.this.onControlsAlphaAnimated(animation);
        }

        return controlsAlphaUpdateListener;
    }

    @SuppressWarnings("unused")
    public int getPaletteType() {
        return paletteType;
    }

    @SuppressWarnings("unused")
    public String getThemeName() {
        return themeName;
    }

    @NonNull
    @MainThread
    public ValueAnimator.AnimatorUpdateListener getWheelAlphaUpdateListener() {
        if (wheelAlphaUpdateListener == null) {
            wheelAlphaUpdateListener = animation -> RGBLightView.this.onWheelAlphaAnimated(animation);
        }

        return wheelAlphaUpdateListener;
    }

    @Override
    @MainThread
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (wheelAlphaAnimator != null) {
            wheelAlphaAnimator.removeAllListeners();
        }
        if (controlsAlphaAnimator != null) {
            controlsAlphaAnimator.removeAllListeners();
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(centerX, centerY);

        boolean isSelected = isSelected();

        // Only the wheel and its outline go into the alpha layer, so the unselected state dims
        // them while the thumbs and disc keep their own alpha.
        if (!isSelected) {
            canvas.saveLayerAlpha(layerBounds, wheelAlpha);
        }

        canvas.drawOval(wheelBounds, wheelPaint);
        canvas.save();
        palette.draw(canvas, wheelBounds);
        canvas.restore();

        if (!isSelected) {
            canvas.restore();
        }

        // Built lazily and rebuilt after layoutViews recycles it; the side is 2*thumbRadius +
        // 2*shadowRadius so the blur isn't clipped, e.g. 40 + 2*24 = 88 px for a 20 px thumb and a
        // 24 px shadow.
        if (shadowBitmap == null || shadowBitmap.isRecycled()) {
            //-- build a shadow bitmap
            int bitmapSize = (int) (2 * thumbRadius + shadowRadius * 2);
            shadowBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            Canvas shadowCanvas = new Canvas(shadowBitmap);

            float shadowCx = bitmapSize / 2.0f;
            float shadowCy = shadowCx;
            shadowCanvas.drawCircle(shadowCx, shadowCy, thumbRadius, thumbShadowPaint);
        }

        boolean enabled = thumbEnabled;

        if (enabled && sliderVisible) {
            // Starts at 55° and sweeps 70°, the same span as HUE_MIN_ANGLE to HUE_MAX_ANGLE in
            // degrees.
            canvas.drawArc(hueRingBounds, 180 - 125.0f, 125.0f - 55.0f, false, sliderPaint);
            canvas.drawBitmap(shadowBitmap,
                              colorThumbPosition[0] - shadowBitmap.getWidth() / 2.0f,
                              colorThumbPosition[1] - shadowBitmap.getHeight() / 2.0f,
                              thumbBitmapPaint);

            // palette types 0, 1 and 2 draw a half-filled thumb, the others a tinted bitmap
            if (paletteType == 0
                    || paletteType == 1
                    || paletteType == 2) {
                //-- slider thumb
                canvas.drawCircle(colorThumbPosition[0], colorThumbPosition[1], thumbInnerRadius, colorThumbPaint);

                // Clips to the right half of the inner circle, so thumbFillPaint covers that half
                // over the full circle drawn in colorThumbPaint.
                canvas.save();
                canvas.clipRect(colorThumbPosition[0], colorThumbPosition[1] - thumbInnerRadius,
                                colorThumbPosition[0] + thumbInnerRadius, colorThumbPosition[1] + thumbInnerRadius);
                canvas.drawCircle(colorThumbPosition[0], colorThumbPosition[1], thumbInnerRadius, thumbFillPaint);
                canvas.restore();

                startIcon.draw(canvas);
                endIcon.draw(canvas);
            } else {
                // Decoded on first use and kept; only the destination rectangle moves with the
                // thumb.
                if (paletteBitmap == null) {
                    paletteBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.sliderThumbIcon);
                    paletteBitmapRect = new Rect();
                    paletteBitmapRect.set(0, 0, paletteBitmap.getWidth(), paletteBitmap.getHeight());

                    paletteBitmapBounds = new RectF();
                }

                paletteBitmapBounds.set(colorThumbPosition[0] - thumbInnerRadius, colorThumbPosition[1] - thumbInnerRadius,
                                        colorThumbPosition[0] + thumbInnerRadius, colorThumbPosition[1] + thumbInnerRadius);
                canvas.drawBitmap(paletteBitmap, paletteBitmapRect, paletteBitmapBounds, iconTintPaint);
            }
        }

        // The hue thumb is shown only when the palette is enabled, matching the touch handling
        // that ignores the wheel otherwise.
        if (enabled && palette.isEnabled()) {
            //-- slider thumb
            canvas.drawBitmap(shadowBitmap,
                              sliderThumbPosition[0] - shadowBitmap.getWidth() / 2.0f,
                              sliderThumbPosition[1] - shadowBitmap.getHeight() / 2.0f,
                              thumbBitmapPaint);
            canvas.drawCircle(sliderThumbPosition[0], sliderThumbPosition[1], sliderThumbRadius, centerDotPaint);
        }

        // A non-clickable view shows only the plain white disc, with no outline or icon.
        if (isClickable()) {
            //-- center
            if (isSelected) {
                canvas.drawOval(selectedThumbBounds, selectedFillPaint);
            } else {
                canvas.drawOval(unselectedThumbBounds, unselectedFillPaint);
            }
            // The white outline is drawn over either fill, inside centerRadius.
            canvas.drawOval(unselectedThumbBounds, thumbStrokePaint);

            if (centerIcon != null) {
                centerIcon.draw(canvas);
            } else if (centerDrawable != null) {
                centerDrawable.draw(canvas);
            }
        } else {
            canvas.drawOval(unselectedThumbBounds, unselectedFillPaint);
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used; the height is forced to 6/5 of it, so a 480 px width gives
        // 576, leaving room below the wheel for the arc and its thumb.
        int wW = MeasureSpec.getSize(widthMeasureSpec);
        int wH = wW * 6 / 5;

        setMeasuredDimension(wW, wH);

        // Layout runs on every measure pass, recomputing geometry even when the size is unchanged.
        layoutViews(wW, wH);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view declines the whole gesture, so the parent receives it.
        if (!isEnabled()) {
            return false;
        }

        // Convert coordinates to our internal coordinate system
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;

        // ACTION_DOWN hit-tests in this order: hue thumb, center disc, wheel band, brightness
        // thumb, brightness band. Taps outside all of them return false. In the other matched
        // areas an unselected view still consumes the event but changes nothing; only the center
        // clicks regardless of selection.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float halfSize = touchSlop;

                // Square of side 2*touchSlop around the hue thumb, so it wins over the wheel band
                // it overlaps.
                if (dx >= sliderThumbPosition[0] - halfSize && dx <= sliderThumbPosition[0] + halfSize &&
                        dy >= sliderThumbPosition[1] - halfSize && dy <= sliderThumbPosition[1] + halfSize) {
                    if (isSelected() && palette.isEnabled()) {
                        //-- slider
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Save how much we dragged from the center.
                        // Allows smoother track dragging.
                        sliderDragOffsetX = dx - sliderThumbPosition[0];
                        sliderDragOffsetY = dy - sliderThumbPosition[1];
                        isDraggingHue = true;
                        invalidate();
                    }
                } else if (dx >= -centerRadius && dx <= centerRadius &&
                        dy >= -centerRadius && dy <= centerRadius) {
                    //-- center
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The center claims the gesture and clicks only when clickable; it sets no
                    // drag flag, so later moves return false and hand the gesture back.
                    if (isClickable()) {
                        performClick();
                    }
                    invalidate();
                } else {
                    // The wheel band runs from centerRadius to wheelRadius + touchSlop; in the
                    // sample layout that is 80 to 240 px from the center.
                    double touchCenterDistance = Math.sqrt(dx * dx + dy * dy);
                    boolean enabled = palette.isEnabled();
                    if (enabled &&
                            touchCenterDistance <= wheelRadius + touchSlop && touchCenterDistance >= centerRadius) {
                        //-- wheel
                        if (isSelected()) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            isDraggingHue = true;
                            // Zero offsets make the hue thumb jump straight under the finger,
                            // unlike a grab on the thumb itself.
                            sliderDragOffsetX = 0;
                            sliderDragOffsetY = 0;
                            hueAngle = (float) Math.atan2(dy - sliderDragOffsetY, dx - sliderDragOffsetX);
                            // centerDotPaint is set here because applyColor leaves it alone.
                            color = palette.colorAt(hueAngle);
                            centerDotPaint.setColor(color);
                            setNewCenterColor(color);

                            notifyColorChanged();

                            invalidate();
                        }
                    } else if (dx >= colorThumbPosition[0] - thumbRadius && dx <= colorThumbPosition[0] + thumbRadius &&
                            dy >= colorThumbPosition[1] - thumbRadius && dy <= colorThumbPosition[1] + thumbRadius) {
                        //-- color
                        if (isSelected()) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            // Save how much we dragged from the center.
                            // Allows smoother track dragging.
                            colorDragOffsetX = dx - colorThumbPosition[0];
                            colorDragOffsetY = dy - colorThumbPosition[1];
                            isDraggingSlider = true;
                            invalidate();
                        }
                    } else if (touchCenterDistance <= colorRingRadius + thumbRadius &&
                            touchCenterDistance >= wheelRadius + wheelStrokeWidth) {
                        // This band covers the full circle, but the clamp below folds angles onto
                        // the arc: a touch at 150° lands on 125°, brightness 0.
                        if (isSelected()) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            isDraggingSlider = true;
                            colorDragOffsetX = 0;
                            colorDragOffsetY = 0;

                            sliderAngle = (float) Math.atan2(dy - colorDragOffsetY, dx - colorDragOffsetX);
                            sliderAngle = Math.max(HUE_MIN_ANGLE, Math.min(sliderAngle, HUE_MAX_ANGLE));
                            updateSliderValue(false);
                            updateColorPosition();
                            invalidate();
                        }
                    } else {
                        // Nothing was hit, so the parent can handle the gesture.
                        return false;
                    }
                }

            }
            break;
            case MotionEvent.ACTION_MOVE:
                // Continues only the drag chosen on ACTION_DOWN; the grab offsets keep the thumb
                // at the same distance from the finger.
                if (isDraggingHue) {
                    if (isSelected()) {
                        //noinspection SuspiciousNameCombination
                        hueAngle = (float) Math.atan2(dy - sliderDragOffsetY, dx - sliderDragOffsetX);
                        color = palette.colorAt(hueAngle);
                        centerDotPaint.setColor(color);
                        setNewCenterColor(color);

                        notifyColorChanged();
                        invalidate();
                    }
                } else if (isDraggingSlider) {
                    if (isSelected()) {
                        sliderAngle = (float) Math.atan2(dy - colorDragOffsetY, dx - colorDragOffsetX);
                        sliderAngle = Math.max(HUE_MIN_ANGLE, Math.min(sliderAngle, HUE_MAX_ANGLE));
                        updateSliderValue(false);
                        updateColorPosition();
                        invalidate();
                    }
                } else {
                    // No drag began on ACTION_DOWN, so the view returns the gesture to the parent.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // Every gesture end lets the parent intercept again, whatever was being dragged.
                getParent().requestDisallowInterceptTouchEvent(false);

                if (isDraggingHue) {
                    // Reports the hue only on release, and only when it differs from the last
                    // selected color.
                    if (isSelected() && colorSelectedListener != null && color != lastSelectedColor) {
                        colorSelectedListener.onColorSelected(color, hueAngle);
                        lastSelectedColor = color;
                    }
                } else if (isDraggingSlider) {
                    if (isSelected()) {
                        // Reports the final brightness once more with the release flag set to
                        // true.
                        updateSliderValue(true);
                    }
                }

                // Both flags reset so a following move without a new down returns false.
                isDraggingHue = false;
                isDraggingSlider = false;
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Switches the palette and takes the hue angle from the first color.
     */
    public void setPaletteColors(int paletteType, @ColorInt int... colors) {
        // colors must hold at least one value; colors[0] supplies the hue angle and the first
        // color, so an empty array throws.
        setPaletteType(paletteType);
        hueAngle = palette.getAngle(colors[0]);

        // A ColoredPalette takes the full list and applies colors[0] without moving the hue thumb,
        // recoloring the center dot or changing lastSelectedColor.
        if (palette instanceof ColoredPalette) {
            ((ColoredPalette) palette).setColors(colors);

            applyColor(colors[0]);
            invalidate();
        } else {
            centerDotPaint.setColor(colors[0]);
            setNewCenterColor(colors[0]);
            lastSelectedColor = colors[0];
        }

        // Snaps the alphas to the current selection state and cancels any running animation.
        refreshSelection();
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        invalidate();
    }

    public void setIcon(@Nullable String iconString) {
        // Null or empty clears both icons; a single character becomes an icon-font glyph, anything
        // longer is looked up by name through IconManager.
        if (iconString == null || iconString.length() == 0) {
            if (centerIcon != null) {
                centerIcon = null;
            }
            if (centerDrawable != null) {
                centerDrawable = null;
            }
        } else {
            //-- set size
            int size = (int) (2 * centerRadius / 3.0f);
            if (iconString.length() > 1) {
                IconManager.Icon2 icon = IconManager.Icon2.fromName(iconString);
                centerDrawable = IconManager.createDrawable(getContext(), icon);
                // Bounded only when createDrawable returned a drawable.
                if (centerDrawable != null) {
                    centerDrawable.setBounds(-size, -size, size, size);
                }

                centerIcon = null;
            } else {
                centerIcon = IconFontDrawable.builder(getContext())
                        .color(Color.BLACK)
                        .size(size)
                        .iconChar(iconString.charAt(0))
                        .build();
                size = (int) (size / 2.0f);
                centerIcon.setBounds(-size, -size, size, size);

                centerDrawable = null;
            }
        }

        // Reapplies the palette filter so the new icon matches the current color and selection
        // state.
        if (centerIcon != null) {
            palette.applyFilter(centerIcon, color, isSelected());
        } else if (centerDrawable != null) {
            palette.applyFilter(centerDrawable, color, isSelected());
        }

        invalidate();
    }

    public void setOnBrightnessChangedListener(OnBrightnessChangedListener onBrightnessChangedListener) {
        this.brightnessListener = onBrightnessChangedListener;
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.colorChangedListener = onColorChangedListener;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.colorSelectedListener = onColorSelectedListener;
    }

    public void setOnControlsAlphaChangedListener(OnControlsAlphaChangedListener onControlsAlphaChangedListener) {
        this.controlsAlphaListener = onControlsAlphaChangedListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Compared before the super call changes isSelected(); refreshSelection runs only on a
        // real change, so a repeated call does not cancel a running animation.
        boolean sameState = isSelected() == selected;
        super.setSelected(selected);
        if (!sameState) {
            refreshSelection();
        }
    }

    /**
     * Animates from the current alphas, so reversing mid-animation continues from wherever the
     * last one stopped.
     */
    public void setSelectedAndAnimate(boolean selected) {
        cancelAnimations();

        // Calls super directly so the overridden setSelected doesn't snap the alphas through
        // refreshSelection.
        super.setSelected(selected);

        if (centerIcon != null) {
            palette.applyFilter(centerIcon, color, selected);
        } else if (centerDrawable != null) {
            palette.applyFilter(centerDrawable, color, selected);
        }

        if (selected) {
            wheelAlphaAnimator = ValueAnimator.ofInt(wheelAlpha, 255);
            controlsAlphaAnimator = ValueAnimator.ofInt(controlsAlpha, 255);
        } else {
            wheelAlphaAnimator = ValueAnimator.ofInt(wheelAlpha, (int) (palette.getRadiusRatio() * 255.0f));
            controlsAlphaAnimator = ValueAnimator.ofInt(controlsAlpha, 0);
        }

        wheelAlphaAnimator.addUpdateListener(getWheelAlphaUpdateListener());
        controlsAlphaAnimator.addUpdateListener(getControlsAlphaUpdateListener());

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(wheelAlphaAnimator, controlsAlphaAnimator);
        // Both animators share the platform's short animation duration.
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));

        animatorSet.start();
    }

    /**
     * Like setPaletteColors, but uses hueAngle as given instead of deriving it from colors[0];
     * colors still needs at least one value.
     */
    public void setPaletteAndHue(int paletteType, float hueAngle, @ColorInt int... colors) {
        setPaletteType(paletteType);
        this.hueAngle = hueAngle;

        if (palette instanceof ColoredPalette) {
            ((ColoredPalette) palette).setColors(colors);

            applyColor(colors[0]);
            invalidate();
        } else {
            centerDotPaint.setColor(colors[0]);
            setNewCenterColor(colors[0]);
            lastSelectedColor = colors[0];
        }

        refreshSelection();
    }

    public void setSliderValue(int sliderValue) {
        // Out-of-range input is clamped: -5 becomes 0 and 20000 becomes 10000.
        int clampedValue = Math.min(10000, Math.max(0, sliderValue));
        this.sliderValue = clampedValue;
        // Inverse of updateSliderValue: 10000 gives 55°, 0 gives 125°, 5000 gives 90°, straight
        // down.
        sliderAngle = HUE_MAX_ANGLE - (SLIDER_SWEEP_ANGLE * clampedValue) / 10000.0f;

        updateColorPosition();

        palette.applyColor(thumbFillPaint, colorThumbPaint, color, clampedValue);

        // When unselected, refreshSelection reapplies the alphas, including the brightness cap on
        // the thumb paint for the new value.
        if (!isSelected()) {
            refreshSelection();
        }

        invalidate();
    }

    public void setSliderVisible(boolean sliderVisible) {
        // Returns early only when already visible and asked to stay visible; hiding again still
        // lays out.
        if (this.sliderVisible && sliderVisible) {
            return;
        }
        this.sliderVisible = sliderVisible;

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        // Lays out only after a measure pass; before that, onMeasure will call layoutViews anyway.
        if (w > 0 & h > 0) {
            layoutViews(w, h);
            invalidate();
        }
    }
}
