/*
 * Draws a two-point curve over a grid with axis labels and lets the user drag either point with a
 * finger. The curve runs flat from the left edge to point 1, slopes to point 2, then runs flat to
 * the right edge. Callers set the axes, each point's value, allowed range and labels, and
 * recalculate and updateLayout turn these into pixel positions that drawing and touch handling
 * share. Drags come through a GestureDetector, are clamped in pixels, converted back to values,
 * floored to the axis move step and reported to an OnSlopeChangeListener. Theme styles set the
 * paints, and EmojiCompat processes labels and titles once it is ready.
 */
package cc.zenbefen.dashboard.views.slopecontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.AbstractSliderStyle;
import cc.zenbefen.themes.styles.widgets.GradientRampStyle;
import cc.zenbefen.themes.styles.widgets.SlopeControlStyle;
import cc.zenbefen.themes.styles.widgets.SuperGraphStyle;

import com.zenbefen.android.model.widget.controllers.SlopeControl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import app.util.TextFormats;
import app.util.DimenUtils;

import androidx.emoji.text.EmojiCompat;

/**
 * Implements ThemeCallback so a theme change can restyle the paints, and init applies the current
 * theme once at construction.
 */
public class SlopeControlView extends View implements ThemeCallback {

    /**
     * View area inside the padding, inset by handleRadius on every side so a handle at the plot
     * edge is still drawn in full; empty until onLayout accepts a size.
     */
    private final RectF contentRect = new RectF();
    /**
     * contentRect minus the room taken by axis value labels and titles; every value-to-pixel
     * mapping is measured from its left and top.
     */
    private final RectF plotRect = new RectF();
    /**
     * The y axis is inverted, so pixel offsets are measured from the bottom and larger values sit
     * higher; the x axis grows to the right.
     */
    private final Axis yAxis = new Axis(true);
    private final Axis xAxis = new Axis(false);
    /**
     * Point values in axis units. After updatePointValues they hold the floored values, while the
     * handles keep their unfloored pixel positions.
     */
    private final ValuePoint point1Value = new ValuePoint();
    private final ValuePoint point2Value = new ValuePoint();
    /**
     * Allowed value range for each point, plus the pixel rectangle that dragHandle clamps that
     * point's handle to.
     */
    private final RangeBounds point1Range = new RangeBounds();
    private final RangeBounds point2Range = new RangeBounds();
    private final Handle point1Handle = new Handle();
    private final Handle point2Handle = new Handle();

    /**
     * Starts false so the first setPoint1Value or setPoint2Value call always applies, even when it
     * equals the zero defaults.
     */
    private boolean point1Set = false;
    private boolean point2Set = false;
    /**
     * Stays false until updateLayout first runs; onDraw draws nothing before that.
     */
    private boolean layoutReady;
    /**
     * onDown sets this to one of the two handles, or to null when the touch misses both. The first
     * instance matches neither handle.
     */
    private Handle activeHandle = new Handle();
    /**
     * Finger position built up from scroll deltas, kept apart from the handle so clamping does not
     * lose how far the finger has moved. A handle held at a range edge starts moving again only
     * once the finger comes back inside the range.
     */
    private final Handle dragPosition = new Handle();
    /**
     * Base pixel size read from Dimens. The handle radius, inner dot radius, touch radius and the
     * least gap between handles all derive from it.
     */
    private int minSize;
    private int handleRadius;
    private int innerRadius;
    /**
     * Radius of the handle shadow, added to the gap between a handle and its highlight box; it
     * keeps its old value when a theme has no handle shadow.
     */
    private int shadowRadius;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint highlightBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The box rectangle and text baselines for each point are computed by updateLabels and only
     * read by onDraw.
     */
    private final RectF point1Rect = new RectF();
    private final PointF point1Label1Pos = new PointF();
    private final PointF point1Label2Pos = new PointF();
    private final PointF point1Value1Pos = new PointF();
    private final PointF point1Value2Pos = new PointF();
    private final RectF point2Rect = new RectF();
    private final PointF point2Label1Pos = new PointF();
    private final PointF point2Label2Pos = new PointF();
    private final PointF point2Value1Pos = new PointF();
    private final PointF point2Value2Pos = new PointF();
    /**
     * cornerRadius, textGap and margin are set from a 4dp spacing in init.
     */
    private int cornerRadius = 0;
    private int textGap = 0;
    private int margin = 0;
    private GestureDetector gestureDetector;
    private String themeName;
    private OnSlopeChangeListener listener;
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Point 1 is checked first, so where the two touch squares overlap, point 1 wins.
            if (point1Handle.isTouched(e)) {
                activeHandle = point1Handle;
                dragPosition.set(point1Handle.x, point1Handle.y);
                // Stops the parent from intercepting move events during the drag; onTouchEvent
                // gives interception back on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            } else if (point2Handle.isTouched(e)) {
                activeHandle = point2Handle;
                dragPosition.set(point2Handle.x, point2Handle.y);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            // Returning false on the down event makes onTouchEvent return false, so the view gets
            // no more events of this gesture.
            activeHandle = null;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are the previous position minus the current one, hence the
            // negation. The int cast drops fractions toward zero, so a move of less than one pixel
            // does not shift the drag position.
            dragPosition.offset((int) -distanceX, (int) -distanceY);
            dragHandle();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are consumed with no movement; the handle stays where the last scroll left
            // it.
            return true;
        }

        private void dragHandle() {
            // Moves the active handle toward dragPosition, keeping it on its own side of the other
            // handle, away from it by more than minSize and inside its range rectangle.
            boolean pointOne = activeHandle == point1Handle;

            RangeBounds handleRangeBounds = pointOne ? point1Range : point2Range;

            int dragX = dragPosition.x;
            int dragY = dragPosition.y;
            // Point 1 must stay left of point 2 and point 2 right of point 1. A drag that would
            // meet or cross the other handle's x is dropped entirely, with no clamping and no
            // listener call.
            boolean draggable = pointOne ? (dragX < point2Handle.x) : (dragX > point1Handle.x);
            if (draggable) {
                // too close to the other handle: the handle stays where it was
                if (distanceTo(pointOne, dragX, dragY) <= minSize) {
                    // With minSize 48, point 2 at (140,200) and point 1 dragged to (100,200), the
                    // distance is round(40 + 1) = 41, which is at most 48, so point 1 keeps its
                    // current pixel. dragPosition still moves, so dragging back away lets the
                    // handle follow again.
                    dragX = activeHandle.x;
                    dragY = activeHandle.y;
                }

                // Clamps x and then y to the range rectangle. left is at most right because
                // setRange orders the x bounds and the x axis is not inverted; top comes from the
                // larger y value.
                dragX = Math.max(Math.min(dragX, handleRangeBounds.right), handleRangeBounds.left);
                dragY = Math.max(Math.min(dragY, handleRangeBounds.bottom), handleRangeBounds.top);
                activeHandle.set(dragX, dragY);

                // changed is true while the finger is down; the final report with false comes from
                // onTouchEvent.
                notifyListener(true);
                invalidate();
            }
        }

        // Rounded Euclidean distance from (x, y) to the other handle, plus one. The two branches
        // subtract in opposite orders, but squaring makes the sign irrelevant.
        private long distanceTo(boolean pointOne, int x, int y) {
            int a;
            int b;
            if (pointOne) {
                a = point2Handle.x - x;
                b = point2Handle.y - y;
            } else {
                a = x - point1Handle.x;
                b = y - point1Handle.y;
            }
            return Math.round(Math.sqrt(a * a + b * b) + 1);
        }
    };

    public SlopeControlView(Context context) {
        super(context);
        init(context);
    }

    public SlopeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // handleRadius and innerRadius follow from minSize; with minSize 48 they are 24 and 8
        // pixels.
        minSize = context.getResources().getDimensionPixelSize(Dimens.SLOPE_CONTROL_MIN_SIZE);

        handleRadius = minSize / 2;
        innerRadius = minSize / 6;

        // The touch radius equals minSize, so each handle reacts inside a square that reaches
        // twice the drawn radius on every side.
        point1Handle.setTouchRadius(minSize);
        point2Handle.setTouchRadius(minSize);

        float width = DimenUtils.dpToPx(2f, context);
        linePaint.setStrokeWidth(width);
        gridPaint.setStrokeWidth(width / 2);

        axisLabelPaint.setSubpixelText(true);
        axisValuePaint.setSubpixelText(true);

        // Labels are left-aligned and values right-aligned, matching the left and right anchor
        // points that updateLabels places in each box.
        highlightLabelPaint.setTextAlign(Paint.Align.LEFT);
        highlightLabelPaint.setSubpixelText(true);

        highlightValuePaint.setTextAlign(Paint.Align.RIGHT);
        highlightValuePaint.setSubpixelText(true);

        axisLabelPaint.setTextAlign(Paint.Align.CENTER);

        gestureDetector = new GestureDetector(context, gestureListener);

        // Corner radius and margin are 4dp and the text gap 8dp. Since the gap is larger than the
        // corner radius, updateLabels gives each box a text offset of three gaps, 24dp.
        int spacing = DimenUtils.dpToPx(4f, context);
        cornerRadius = spacing;
        textGap = spacing * 2;
        margin = spacing;

        // themeName is still null here, so the theme is always applied and the paints are ready
        // before the first draw. Its recalculate call returns at once because contentRect is still
        // empty.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Reads the active handle's pixel position back into axis values, floors them, moves that
     * point's highlight box and tells the listener. activeHandle must be one of the two handles.
     */
    private void notifyListener(boolean changed) {
        // Offsets are taken from the plot's left and top. With an x axis from 0 to 100, a plot 300
        // wide and a handle 75 px right of the plot's left edge, x is 25.
        float x = xAxis.fractionToValue((int) (activeHandle.x - plotRect.left), plotRect.width());
        float y = yAxis.fractionToValue((int) (activeHandle.y - plotRect.top), plotRect.height());

        boolean isPoint1 = activeHandle == point1Handle;
        ValuePoint valuePoint = isPoint1 ? point1Value : point2Value;
        updatePointValues(valuePoint, x, y);
        // Label sizes are unchanged by a drag, so only the value texts are measured again and the
        // box is placed next to the handle's new position.
        updateLabels(valuePoint, false);

        if (isPoint1) {
            if (listener != null) {
                listener.onPoint1Changed(valuePoint.x, valuePoint.y, changed);
            }
        } else {
            if (listener != null) {
                listener.onPoint2Changed(valuePoint.x, valuePoint.y, changed);
            }
        }
    }

    private void updateLayout() {
        // Lays out everything that depends on the plot size, in this order: plot rectangle,
        // titles, ticks, range rectangles, handle positions.
        layoutReady = true;

        // space taken by the axis value labels
        int leftLayoutOffset = yAxis.measureLabels(axisValuePaint, true);
        // Despite its name, rightOffset holds the tallest x axis label height, and it is taken off
        // the bottom of the plot.
        int rightOffset = xAxis.measureLabels(axisValuePaint, false);

        plotRect.set(contentRect);
        plotRect.left += leftLayoutOffset;
        plotRect.bottom -= rightOffset;

        boolean yAxisTitle = yAxis.titleBounds.height() > 0;
        // A y title sits above the plot and takes its own height plus a margin above and below it.
        plotRect.top += yAxisTitle ? yAxis.titleBounds.height() + margin * 2 : 0;
        if (yAxisTitle) {
            // Baseline of the y title: one margin below the top padding, plus the title height.
            yAxis.titlePos.set(getPaddingLeft(), getPaddingTop() + margin + yAxis.titleBounds.height());
        }

        boolean xAxisTitle = xAxis.titleBounds.height() > 0;
        plotRect.bottom -= xAxisTitle ? xAxis.titleBounds.height() + margin * 2 : 0;
        if (xAxisTitle) {
            // The x title is centred under the plot, with its baseline one margin above the bottom
            // padding.
            xAxis.titlePos.set((int) plotRect.centerX(), getHeight() - getPaddingBottom() - margin);
        }

        float width = plotRect.width();
        float height = plotRect.height();

        // measureLabels above must run first, because layoutTicks sizes tickOffsets to the number
        // of labels.
        xAxis.layoutTicks(width);
        yAxis.layoutTicks(height);

        // Range rectangles and handle positions come last, because both map values through the
        // final plotRect.
        point1Range.updatePixels(plotRect, xAxis, yAxis);
        point2Range.updatePixels(plotRect, xAxis, yAxis);

        point1Handle.updatePosition(plotRect, point1Value, xAxis, yAxis);
        point2Handle.updatePosition(plotRect, point2Value, xAxis, yAxis);
    }

    private void updateLabels(ValuePoint valuePoint, boolean measureLabels) {
        // Label text bounds are measured only on request. A null label gets zero bounds, so it
        // adds no width or height to the box.
        if (measureLabels) {
            if (valuePoint.label1 == null) {
                valuePoint.label1Bounds.set(0, 0, 0, 0);
                if (valuePoint.label2 == null) {
                    valuePoint.label2Bounds.set(0, 0, 0, 0);
                } else {
                    highlightLabelPaint.getTextBounds(valuePoint.label2.toString(), 0, valuePoint.label2.length(), valuePoint.label2Bounds);
                }
            } else if (valuePoint.label2 == null) {
                valuePoint.label2Bounds.set(0, 0, 0, 0);
                highlightLabelPaint.getTextBounds(valuePoint.label1.toString(), 0, valuePoint.label1.length(), valuePoint.label1Bounds);
            } else {
                highlightLabelPaint.getTextBounds(valuePoint.label1.toString(), 0, valuePoint.label1.length(), valuePoint.label1Bounds);
                highlightLabelPaint.getTextBounds(valuePoint.label2.toString(), 0, valuePoint.label2.length(), valuePoint.label2Bounds);
            }
        }

        // A box exists only once both value texts are set by updatePointValues; until then nothing
        // is placed and onDraw skips the box.
        if (valuePoint.textX != null && valuePoint.textY != null) {
            highlightLabelPaint.getTextBounds(valuePoint.textX, 0, valuePoint.textX.length(), valuePoint.valueXBounds);
            highlightLabelPaint.getTextBounds(valuePoint.textY, 0, valuePoint.textY.length(), valuePoint.valueYBounds);

            // With textGap 8 and cornerRadius 4 this is 24; with textGap 4 and cornerRadius 8 it
            // would be 4 + 16 = 20.
            int textOffset = textGap > cornerRadius ? textGap * 3 : textGap + cornerRadius * 2;
            // The width is the widest label, the text offset, and the widest value; the height is
            // the offset plus the taller of each row's label and value.
            int boxWidth = Math.max(valuePoint.label1Bounds.width(), valuePoint.label2Bounds.width())
                    + textOffset + Math.max(valuePoint.valueXBounds.width(), valuePoint.valueYBounds.width());
            int boxHeight = textOffset + Math.max(valuePoint.label1Bounds.height(), valuePoint.valueXBounds.height())
                    + Math.max(valuePoint.label2Bounds.height(), valuePoint.valueYBounds.height());

            boolean isPoint1 = valuePoint == point1Value;
            Point handle = isPoint1 ? point1Handle : point2Handle;
            RectF box = isPoint1 ? point1Rect : point2Rect;
            RectF bounds = plotRect;

            // The box is first centred on the handle and pushed down to the plot top. If it then
            // runs past the plot bottom it is pinned there, and a box taller than the plot ends up
            // above the plot top.
            box.top = Math.max(bounds.top, handle.y - boxHeight / 2f);
            box.bottom = box.top + boxHeight;
            if (box.bottom > bounds.bottom) {
                box.bottom = bounds.bottom;
                box.top = bounds.bottom - boxHeight;
            }

            // Point 1's box goes to the left of its handle when it fits and point 2's goes to the
            // right, so the boxes tend to face away from each other. Otherwise each flips to the
            // other side.
            if (isPoint1) {
                // With the handle at x 200, handleRadius 24, shadowRadius 4 and the plot starting
                // at 40, there are 132 px to the left, so a box 120 wide goes on the left.
                if ((handle.x - handleRadius - shadowRadius - bounds.left) > boxWidth) { //put position based on space available
                    box.right = handle.x - handleRadius - shadowRadius;
                    box.left = box.right - boxWidth;
                } else {
                    box.left = handle.x + handleRadius + shadowRadius;
                    box.right = box.left + boxWidth;
                }
            } else {
                if ((bounds.right - (handle.x + handleRadius + shadowRadius)) > boxWidth) {
                    box.left = handle.x + handleRadius + shadowRadius;
                    box.right = box.left + boxWidth;
                } else {
                    box.right = handle.x - handleRadius - shadowRadius;
                    box.left = box.right - boxWidth;
                }
            }

            PointF title1Pos, title2Pos, value1Pos, value2Pos;
            title1Pos = isPoint1 ? point1Label1Pos : point2Label1Pos;
            title2Pos = isPoint1 ? point1Label2Pos : point2Label2Pos;
            value1Pos = isPoint1 ? point1Value1Pos : point2Value1Pos;
            value2Pos = isPoint1 ? point1Value2Pos : point2Value2Pos;

            // Text is inset by the larger of the gap and the corner radius, so it never sits
            // inside the rounded corners.
            int offset = Math.max(textGap, cornerRadius);
            float textRight = box.right - offset;
            // The first value baseline is one offset plus the valueY text height below the top of
            // the box; the second is one offset above the bottom.
            value1Pos.set(textRight, box.top + offset + valuePoint.valueYBounds.height());
            value2Pos.set(textRight, box.bottom - offset);

            // Each label baseline is moved by half the height difference from its value's
            // baseline, roughly centring both. A value 20 high and a label 14 high put the label
            // baseline 3 px above the value baseline.
            title1Pos.set(box.left + offset, value1Pos.y - (valuePoint.valueXBounds.height() - valuePoint.label1Bounds.height()) / 2f);
            title2Pos.set(box.left + offset, value2Pos.y - (valuePoint.valueYBounds.height() - valuePoint.label2Bounds.height()) / 2f);
        }
    }

    private void updatePointValues(ValuePoint point, float x, float y) {
        // Floors x and y to their axis move step and digit count, stores them as floats and keeps
        // the decimal text for drawing.
        BigDecimal xValue = roundValue(x, xAxis.moveStep, xAxis.fractionDigits);
        BigDecimal yValue = roundValue(y, yAxis.moveStep, yAxis.fractionDigits);
        point.set(xValue.floatValue(), yValue.floatValue());
        // toPlainString writes no exponent and keeps the scale's trailing zeros, so 7 at two
        // digits reads 7.00.
        point.textX = xValue.toPlainString();
        point.textY = yValue.toPlainString();
    }

    private void recalculate() {
        // contentRect is empty until onLayout accepts a size. Setters called before that only
        // store their values, and onLayout does the layout later.
        if (Float.compare(contentRect.width(), 0f) == 0
                || Float.compare(contentRect.height(), 0f) == 0) {
            return;
        }
        updateLayout();
    }

    /**
     * Floors the value to a multiple of step, keeping digitsAfterPoint decimals. With value 7.37,
     * step 0.5 and 0 digits this is 7.37 / 0.5 = 14, times 0.5 = 7. FLOOR rounds toward negative
     * infinity, so -1.2 with step 1 gives -2. Value and step are read from their shortest decimal
     * text, so 0.9 with step 0.1 stays 0.9 rather than floor a binary 0.8999999 to 0.8. BigDecimal
     * rejects NaN and infinite floats.
     */
    private BigDecimal roundValue(float value, float step, int digitsAfterPoint) {
        if (step == 0) {
            // With no move step the value is only floored to the digit count, so 7.379 with 2
            // digits becomes 7.37.
            return new BigDecimal(Float.toString(value)).setScale(digitsAfterPoint, RoundingMode.FLOOR);
        } else {
            BigDecimal currentValue = new BigDecimal(Float.toString(value));
            BigDecimal moveStep = new BigDecimal(Float.toString(step));
            return currentValue.divide(moveStep, digitsAfterPoint, RoundingMode.FLOOR).multiply(moveStep).setScale(digitsAfterPoint, RoundingMode.FLOOR);
        }
    }

    public void setPoint2Range(SlopeControl.Point xRange, SlopeControl.Point yRange) {
        // Ranges are compared after ordering each pair, so a range given with min and max swapped
        // counts as unchanged.
        if (!point2Range.isRangeChanged(xRange, yRange)) {
            return;
        }
        point2Range.setRange(xRange, yRange);
        recalculate();
        invalidate();
    }

    public void setPoint2Labels(String label1, String label2) {
        // TextUtils.equals compares characters, not identity, so passing the same text again is
        // ignored.
        if (TextUtils.equals(label1, point2Value.label1)
                && TextUtils.equals(label2, point2Value.label2)) {
            return;
        }
        point2Value.label1 = label1;
        point2Value.label2 = label2;
        // Before EmojiCompat is ready the labels are stored as given, and translationListener
        // processes them once it initializes.
        if (translationsReady) {
            point2Value.translate(EmojiCompat.getInstance());
        }
        // Labels change only the box size, so the plot layout is not recalculated.
        updateLabels(point2Value, true);
        invalidate();
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // A theme with the same name as the last one applied is ignored, so the same theme applied
        // twice costs nothing.
        if ((themeName == null) || !TextUtils.equals(theme.getName(), themeName)) {
            themeName = theme.getName();

            Context context = getContext();

            SlopeControlStyle style = theme.widget.slopeControl;
            // Without a slope control style, colours and text styles are taken from the step
            // slider, gradient ramp and super graph styles.
            if (style == null) {
                gridPaint.setColor(theme.getContentColor());

                AbstractSliderStyle abstractSliderStyle = theme.widget.stepSlider;
                ShadowStyle handleShadowStyle = theme.getShadowStyle(abstractSliderStyle.getHandleShadow());
                if (handleShadowStyle != null) {
                    shadowRadius = handleShadowStyle.getRadius(context);
                    handleShadowStyle.applyToPaint(handlePaint, theme, context);
                    // In this branch the handle shadow is also used for the highlight box
                    // background.
                    handleShadowStyle.applyToPaint(highlightBgPaint, theme, context);
                }

                int handleFillColor = theme.parseColor(abstractSliderStyle.getHandleFillColor());
                handlePaint.setColor(handleFillColor);
                handleFillPaint.setColor(handleFillColor);

                GradientRampStyle gradientRamp = theme.widget.gradientRamp;
                highlightBgPaint.setColor(theme.parseColor(gradientRamp.getPositionBackgroundColor()));

                TextStyle positionTextStyle = theme.getTextStyle(gradientRamp.getPositionTextStyle());
                positionTextStyle.applyToPaint(context, theme, highlightLabelPaint);
                positionTextStyle.applyToPaint(context, theme, highlightValuePaint);

                SuperGraphStyle superGraphStyle = theme.widget.superGraph;
                theme.getTextStyle(superGraphStyle.getTitleTextStyle()).applyToPaint(context, theme, axisLabelPaint);
                theme.getTextStyle(superGraphStyle.getAxisTextStyle()).applyToPaint(context, theme, axisValuePaint);

            } else {
                // With a slope control style, every paint comes from it, and the highlight box has
                // its own shadow style.
                gridPaint.setColor(theme.parseColor(style.getGridLinesColor(), style.getGridLinesAlpha()));

                ShadowStyle handleShadowStyle = theme.getShadowStyle(style.getHandleShadow());
                if (handleShadowStyle != null) {
                    shadowRadius = handleShadowStyle.getRadius(context);
                    handleShadowStyle.applyToPaint(handlePaint, theme, context);
                }

                int handleFillColor = theme.parseColor(style.getHandleFillColor());
                handlePaint.setColor(handleFillColor);
                handleFillPaint.setColor(handleFillColor);

                ShadowStyle highlightShadowStyle = theme.getShadowStyle(style.getHighlightShadow());
                if (highlightShadowStyle != null) {
                    highlightShadowStyle.applyToPaint(highlightBgPaint, theme, context);
                }

                highlightBgPaint.setColor(theme.parseColor(style.getHighlightBgColor()));

                theme.getTextStyle(style.getHighlightLabelTextStyle()).applyToPaint(context, theme, highlightLabelPaint);
                theme.getTextStyle(style.getHighlightValueTextStyle()).applyToPaint(context, theme, highlightValuePaint);

                theme.getTextStyle(style.getAxisLabelTextStyle()).applyToPaint(context, theme, axisLabelPaint);
                theme.getTextStyle(style.getAxisValueTextStyle()).applyToPaint(context, theme, axisValuePaint);
            }

            // The new text paints change all text sizes, so labels are measured again before the
            // layout is redone.
            updateLabels(point1Value, true);
            updateLabels(point2Value, true);

            recalculate();

            invalidate();
        }
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EmojiCompat must have been initialized before the view attaches, or getInstance throws.
        // If initialization has already finished, the callback is still called.
        EmojiCompat.getInstance().registerInitCallback(translationListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the listener so a detached view no longer receives EmojiCompat callbacks.
        EmojiCompat.getInstance().unregisterInitCallback(translationListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No plot rectangle or handle positions exist before the first updateLayout.
        if (!layoutReady) {
            return;
        }

        // x axis ticks give the vertical grid lines and y axis ticks the horizontal ones; each
        // tick array has the same length as its labels.
        float[] verticalTicks = xAxis.tickOffsets;
        float[] horizontalTicks = yAxis.tickOffsets;
        RectF bounds = plotRect;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
        float left = bounds.left;

        int counter = 0;

        axisValuePaint.setTextAlign(Paint.Align.CENTER);
        for (float tick : verticalTicks) {
            float x = left + tick;
            canvas.drawLine(x, top, x, bottom, gridPaint);
            // Each x label is centred under its line, with its baseline handleRadius plus its own
            // height below the plot.
            canvas.drawText(xAxis.labels[counter], x, bottom + handleRadius + xAxis.labelHeights[counter], axisValuePaint);
            counter++;
        }

        axisValuePaint.setTextAlign(Paint.Align.RIGHT);
        counter = 0;
        for (float tick : horizontalTicks) {
            float y = top + tick;
            canvas.drawLine(left, y, right, y, gridPaint);
            // Each y label ends handleRadius left of the plot, and its baseline is half its height
            // below the line, so it is centred on it.
            canvas.drawText(yAxis.labels[counter], left - handleRadius, y + yAxis.labelHeights[counter] / 2f, axisValuePaint);
            counter++;
        }

        // The curve runs flat from the plot's left edge to point 1, slopes to point 2, then runs
        // flat to the right edge.
        canvas.drawLine(left, point1Handle.y, point1Handle.x, point1Handle.y, linePaint);
        canvas.drawLine(point1Handle.x, point1Handle.y, point2Handle.x, point2Handle.y, linePaint);
        canvas.drawLine(point2Handle.x, point2Handle.y, right, point2Handle.y, linePaint);

        // Both shadowed circles are drawn before either fill, so neither handle's shadow falls
        // across the other handle.
        canvas.drawCircle(point1Handle.x, point1Handle.y, handleRadius, handlePaint);
        canvas.drawCircle(point2Handle.x, point2Handle.y, handleRadius, handlePaint);

        canvas.drawCircle(point1Handle.x, point1Handle.y, handleRadius, handleFillPaint);
        canvas.drawCircle(point1Handle.x, point1Handle.y, innerRadius, innerDotPaint);

        canvas.drawCircle(point2Handle.x, point2Handle.y, handleRadius, handleFillPaint);
        canvas.drawCircle(point2Handle.x, point2Handle.y, innerRadius, innerDotPaint);

        // Point 2's box is drawn after point 1's, so it covers point 1's box where they overlap.
        if (point1Value.textX != null && point1Value.textY != null) {
            canvas.drawRoundRect(point1Rect, cornerRadius, cornerRadius, highlightBgPaint);
            if (point1Value.label1 != null) {
                canvas.drawText(point1Value.label1, 0, point1Value.label1.length(), point1Label1Pos.x, point1Label1Pos.y, highlightLabelPaint);
            }
            if (point1Value.label2 != null) {
                canvas.drawText(point1Value.label2, 0, point1Value.label2.length(), point1Label2Pos.x, point1Label2Pos.y, highlightLabelPaint);
            }
            canvas.drawText(point1Value.textX, point1Value1Pos.x, point1Value1Pos.y, highlightValuePaint);
            canvas.drawText(point1Value.textY, point1Value2Pos.x, point1Value2Pos.y, highlightValuePaint);
        }

        if (point2Value.textX != null && point2Value.textY != null) {
            canvas.drawRoundRect(point2Rect, cornerRadius, cornerRadius, highlightBgPaint);
            if (point2Value.label1 != null) {
                canvas.drawText(point2Value.label1, 0, point2Value.label1.length(), point2Label1Pos.x, point2Label1Pos.y, highlightLabelPaint);
            }
            if (point2Value.label2 != null) {
                canvas.drawText(point2Value.label2, 0, point2Value.label2.length(), point2Label2Pos.x, point2Label2Pos.y, highlightLabelPaint);
            }
            canvas.drawText(point2Value.textX, point2Value1Pos.x, point2Value1Pos.y, highlightValuePaint);
            canvas.drawText(point2Value.textY, point2Value2Pos.x, point2Value2Pos.y, highlightValuePaint);
        }

        // The y title is left-aligned at its position and the x title centred on its position.
        axisLabelPaint.setTextAlign(Paint.Align.LEFT);
        if (yAxis.title != null) {
            canvas.drawText(yAxis.title, 0, yAxis.title.length(), yAxis.titlePos.x, yAxis.titlePos.y, axisLabelPaint);
        }
        axisLabelPaint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.title != null) {
            canvas.drawText(xAxis.title, 0, xAxis.title.length(), xAxis.titlePos.x, xAxis.titlePos.y, axisLabelPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout is redone only when the view's bounds changed.
        if (changed) {
            int width = right - left;
            int height = bottom - top;

            // A view smaller than minSize plus padding in either direction keeps its previous
            // contentRect and is not laid out again.
            if (width < minSize + getPaddingLeft() + getPaddingRight()
                    || height < minSize + getPaddingTop() + getPaddingBottom()) {
                return;
            }

            // With padding 0, handleRadius 24 and a 400 by 300 view, contentRect is (24, 24, 376,
            // 276).
            contentRect.set(getPaddingLeft() + handleRadius, getPaddingTop() + handleRadius,
                    width - getPaddingRight() - handleRadius, height - getPaddingBottom() - handleRadius);

            // Boxes are placed next to the handles, so labels are measured and placed after
            // updateLayout has positioned the handles.
            updateLayout();
            updateLabels(point1Value, true);
            updateLabels(point2Value, true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled view takes no touches, so the parent gets them.
        if (!isEnabled()) {
            return false;
        }

        boolean result = gestureDetector.onTouchEvent(ev);
        int action = ev.getAction();
        // Ending the gesture sends one last report with changed false and lets the parent
        // intercept touches again.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            notifyListener(false);
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }

        return result;
    }

    public void setColor(int color) {
        // The curve and the inner dots share one colour; only the curve's colour is compared.
        if (linePaint.getColor() == color) {
            return;
        }
        innerDotPaint.setColor(color);
        linePaint.setColor(color);

        invalidate();
    }

    /**
     * Nothing is laid out again here. Axis labels pick up the new digits at the next updateLayout,
     * and point texts at the next value update.
     */
    public void setMaximumFractionDigits(int maximumFractionDigits) {
        xAxis.setFractionDigits(maximumFractionDigits);
        yAxis.setFractionDigits(maximumFractionDigits);
    }

    public void setOnSlopeControlChangedListener(OnSlopeChangeListener listener) {
        this.listener = listener;
    }

    public void setPoint1(PointF point) {
        setPoint1Value(point.x, point.y);
    }

    public void setPoint2(PointF point) {
        setPoint2Value(point.x, point.y);
    }

    public void setXAxis(SlopeControl.Axis axis) {
        // An axis with min equal to max or a zero grid step is ignored, because label counts and
        // value mapping divide by the span and the grid step.
        if (Float.compare(axis.getMin(), axis.getMax()) == 0
                || Float.compare(0, axis.getGridStep()) == 0) {
            return;
        }
        // Maximum fraction digits are not compared, so an axis that differs only in them is
        // ignored.
        if (!xAxis.isAxisChanged(axis)) {
            return;
        }
        xAxis.updateFromAxis(axis);
        if (translationsReady) {
            xAxis.translate(EmojiCompat.getInstance());
        }
        // Titles are measured only here, with the current axisLabelPaint.
        xAxis.measureTitle(axisLabelPaint);

        recalculate();
        invalidate();
    }

    public void setYAxis(SlopeControl.Axis axis) {
        if (Float.compare(axis.getMin(), axis.getMax()) == 0
                || Float.compare(0, axis.getGridStep()) == 0) {
            return;
        }
        if (!yAxis.isAxisChanged(axis)) {
            return;
        }
        yAxis.updateFromAxis(axis);
        if (translationsReady) {
            yAxis.translate(EmojiCompat.getInstance());
        }
        yAxis.measureTitle(axisLabelPaint);

        recalculate();
        invalidate();
    }

    public void setPoint1Value(float x, float y) {
        // The check compares against the stored floored value, so repeating an input that is not
        // on a step runs the update again.
        if (point1Set && Float.compare(point1Value.x, x) == 0
                && Float.compare(point1Value.y, y) == 0) {
            return;
        }
        point1Set = true;
        // The raw value is stored first so recalculate places the handle there; only after that
        // are the values floored for display.
        point1Value.set(x, y);
        recalculate();
        updatePointValues(point1Value, x, y);
        updateLabels(point1Value, true);
        invalidate();
    }

    public void setPoint1Range(SlopeControl.Point xRange, SlopeControl.Point yRange) {
        // Same flow as setPoint2Range: ordered comparison, store, then pixel rectangles rebuilt by
        // recalculate.
        if (!point1Range.isRangeChanged(xRange, yRange)) {
            return;
        }
        point1Range.setRange(xRange, yRange);
        recalculate();
        invalidate();
    }

    public void setPoint1Labels(String label1, String label2) {
        // Same flow as setPoint2Labels.
        if (TextUtils.equals(label1, point1Value.label1)
                && TextUtils.equals(label2, point1Value.label2)) {
            return;
        }
        point1Value.label1 = label1;
        point1Value.label2 = label2;
        if (translationsReady) {
            point1Value.translate(EmojiCompat.getInstance());
        }
        updateLabels(point1Value, true);
        invalidate();
    }

    public void setPoint2Value(float x, float y) {
        if (point2Set && Float.compare(point2Value.x, x) == 0
                && Float.compare(point2Value.y, y) == 0) {
            return;
        }
        point2Set = true;
        // Same order as setPoint1Value: the handle is placed at the raw value, then the displayed
        // values are floored.
        point2Value.set(x, y);
        recalculate();
        updatePointValues(point2Value, x, y);
        updateLabels(point2Value, true);
        invalidate();
    }

    /**
     * The interface of listener to receive SlopeControlView events.
     */
    public interface OnSlopeChangeListener {

        /**
         * Gets current point 2 values and whether the handle is still dragged.
         *
         * @param valueX value on the x axis
         * @param valueY value on the y axis
         * @param bind   is still dragged
         */
        void onPoint2Changed(float valueX, float valueY, boolean bind);

        /**
         * Gets current point 1 values and whether the handle is still dragged.
         *
         * @param valueX value on the x axis
         * @param valueY value on the y axis
         * @param bind   is still dragged
         */
        void onPoint1Changed(float valueX, float valueY, boolean bind);
    }

    /**
     * Holds one axis's numeric setup, its formatted grid labels and their sizes, its tick pixel
     * offsets and its title, and converts between values and pixel offsets.
     */
    private final static class Axis {

        /**
         * When true, pixel offsets are measured from the far end; only yAxis sets it.
         */
        private final boolean inverted;
        private final DecimalFormat formatter = TextFormats.getDefaultDecimalFormat();
        private final Rect tmpBounds = new Rect();
        public CharSequence title;
        public Rect titleBounds = new Rect();
        public Point titlePos = new Point();
        public float min;
        public float max;
        public float gridStep;
        public float moveStep;
        /**
         * Pixel distance between grid lines, and the absolute value difference between the axis
         * ends.
         */
        public float tickSpacing;
        public float span;
        /**
         * Digit count used by roundValue for point values; axis labels use the formatter's own
         * digit setting.
         */
        public int fractionDigits = 0;
        public String[] labels = new String[0];
        public float[] labelWidths = new float[0];
        public float[] labelHeights = new float[0];
        public float[] tickOffsets = new float[0];

        Axis(boolean inverted) {
            this.inverted = inverted;
        }

        /**
         * Ticks are spaced by gridStep in pixels, so each sits at its label's value, and the last
         * tick is pinned to the end. With length 300, span 100 and grid 30 the offsets are 0, 90,
         * 180, 300, or 300, 210, 120, 0 when inverted.
         */
        void layoutTicks(float layoutLength) {
            float stepLength = Math.abs(moveStep * layoutLength / span);

            tickSpacing = Math.abs(gridStep * layoutLength / span);
            // Reused while the label count is unchanged; labels must be measured first, and with a
            // single label only the end offset is set.
            if (tickOffsets.length != labels.length) {
                tickOffsets = new float[labels.length];
            }

            int lastIndex = labels.length - 1;
            if (inverted) {
                for (int i = 0; i < lastIndex; i++) {
                    tickOffsets[i] = layoutLength - (i) * tickSpacing;
                }
                tickOffsets[lastIndex] = 0;
            } else {
                for (int i = 0; i < lastIndex; i++) {
                    tickOffsets[i] = (i) * tickSpacing;
                }
                tickOffsets[lastIndex] = layoutLength;
            }
        }

        void measureTitle(Paint paint) {
            if (title == null) {
                titleBounds.set(0, 0, 0, 0);
            } else {
                paint.getTextBounds(title.toString(), 0, title.length(), titleBounds);
            }
        }

        /**
         * Formats and measures the grid labels, returns the largest label width or height.
         */
        int measureLabels(Paint paint, boolean measureWidth) {
            // One label per grid line plus one for the end. With min 0, max 100 and grid 25 there
            // are 5 labels: 0, 25, 50, 75, 100. With grid 30 the count is round(3.33) + 1 = 4,
            // giving 0, 30, 60, 100, because the last label is always the larger end. Labels run up
            // from the smaller end, which valueToFraction places at the start also when min > max.
            int count = Math.round(Math.abs(span / gridStep)) + 1;
            // The arrays are reallocated only when the count changes. Before any axis is set, span
            // and gridStep are both 0, 0/0 is NaN, Math.round gives 0, and there is a single
            // label.
            if (labels.length != count) {
                this.labels = new String[count];
                this.labelWidths = new float[count];
                this.labelHeights = new float[count];

            }
            float step = 0;
            int lastIndex = count - 1;
            int measure = 0;
            for (int i = 0; i < lastIndex; i++) {
                // Labels climb from the smaller end in whole grid steps, whichever end is named
                // min.
                labels[i] = formatter.format(Math.min(min, max) + step);
                paint.getTextBounds(labels[i], 0, labels[i].length(), tmpBounds);
                labelWidths[i] = tmpBounds.width();
                labelHeights[i] = tmpBounds.height();
                measure = Math.max(measure, Math.round(measureWidth ? labelWidths[i] : labelHeights[i]));
                step += Math.abs(gridStep);
            }
            // The last label is always the larger end, so its gap to the previous label may be
            // shorter than one grid step.
            labels[lastIndex] = formatter.format(Math.max(this.min, this.max));
            paint.getTextBounds(labels[lastIndex], 0, labels[lastIndex].length(), tmpBounds);
            labelWidths[lastIndex] = tmpBounds.width();
            labelHeights[lastIndex] = tmpBounds.height();
            return Math.max(measure, Math.round(measureWidth ? labelWidths[lastIndex] : labelHeights[lastIndex]));
        }

        /**
         * Maps a value to a pixel offset in [0, lengthLimit], clamping values beyond either end.
         * The smaller end always maps to the start, or to the far end when inverted, whichever
         * field holds it. With ends 0 and 100 and length 300, value 25 gives 75, or 225 when
         * inverted.
         */
        float valueToFraction(float value, float lengthLimit) {
            if (inverted) {
                if (Float.compare(this.min, this.max) > 0) {
                    if (Float.compare(value, this.max) <= 0) {
                        return lengthLimit;
                    }
                    if (Float.compare(value, this.min) >= 0) {
                        return 0;
                    }
                    return Math.max(Math.min(lengthLimit - ((value - this.max) / this.span) * lengthLimit, lengthLimit), 0);
                } else {
                    if (Float.compare(value, this.min) <= 0) {
                        return lengthLimit;
                    }
                    if (Float.compare(value, this.max) >= 0) {
                        return 0;
                    }
                    return Math.max(Math.min(lengthLimit - ((value - this.min) / this.span) * lengthLimit, lengthLimit), 0);
                }
            } else {
                if (Float.compare(this.min, this.max) > 0) {
                    if (Float.compare(value, this.max) <= 0) {
                        return 0;
                    }
                    if (Float.compare(value, this.min) >= 0) {
                        return lengthLimit;
                    }
                    return Math.max(Math.min(((value - this.max) / this.span) * lengthLimit, lengthLimit), 0);
                } else {
                    if (Float.compare(value, this.min) <= 0) {
                        return 0;
                    }
                    if (Float.compare(value, this.max) >= 0) {
                        return lengthLimit;
                    }
                    return Math.max(Math.min(((value - this.min) / this.span) * lengthLimit, lengthLimit), 0);
                }
            }
        }

        /**
         * Inverse of valueToFraction: offsets at or beyond either end give the end values, and
         * others are clamped between them. Inverted with ends 0 and 100 and length 300, offset 75
         * gives 100 − 25 = 75.
         */
        float fractionToValue(int x, float lengthLimit) {
            if (inverted) {
                if (Float.compare(this.min, this.max) > 0) {
                    if (Float.compare(x, 0) <= 0) {
                        return this.min;
                    }
                    if (Float.compare(x, lengthLimit) >= 0) {
                        return this.max;
                    }
                    return Math.max(Math.min(this.min - ((x / lengthLimit) * this.span), this.min), this.max);
                } else {
                    if (Float.compare(x, 0) <= 0) {
                        return this.max;
                    }
                    if (Float.compare(x, lengthLimit) >= 0) {
                        return this.min;
                    }
                    return Math.max(Math.min(this.max - ((x / lengthLimit) * this.span), this.max), this.min);
                }
            } else {
                if (Float.compare(this.min, this.max) > 0) {
                    if (Float.compare(x, 0) <= 0) {
                        return this.max;
                    }
                    if (Float.compare(x, lengthLimit) >= 0) {
                        return this.min;
                    }
                    return Math.max(Math.min(this.max + ((x / lengthLimit) * this.span), this.min), this.max);
                } else {
                    if (Float.compare(x, 0) <= 0) {
                        return this.min;
                    }
                    if (Float.compare(x, lengthLimit) >= 0) {
                        return this.max;
                    }
                    return Math.max(Math.min(this.min + ((x / lengthLimit) * this.span), this.max), this.min);
                }
            }
        }

        /**
         * Compares the name, both ends, the grid step and the move step; the title is compared by
         * characters, so one processed by EmojiCompat still matches its source text.
         */
        boolean isAxisChanged(SlopeControl.Axis axis) {
            return !TextUtils.equals(axis.getName(), title)
                    || Float.compare(min, axis.getMin()) != 0
                    || Float.compare(max, axis.getMax()) != 0
                    || Float.compare(gridStep, axis.getGridStep()) != 0
                    || Float.compare(moveStep, axis.getMoveStep()) != 0;
        }

        /**
         * Replaces the title with EmojiCompat's processed copy; a null title is left as null.
         */
        void translate(EmojiCompat translator) {
            if (title != null) {
                title = translator.process(this.title);
            }
        }

        /**
         * Copies the axis settings. span is the absolute difference of the ends, so it is never
         * negative.
         */
        public void updateFromAxis(SlopeControl.Axis axis) {
            title = axis.getName();
            min = axis.getMin();
            max = axis.getMax();
            gridStep = axis.getGridStep();
            moveStep = axis.getMoveStep();
            setFractionDigits(axis.getMaximumFractionDigits());
            if (Float.compare(min, max) > 0) {
                span = min - max;
            } else {
                span = max - min;
            }
        }

        void setFractionDigits(int maximumFractionDigits) {
            // A negative count becomes 0xFF for rounding, while the formatter still receives the
            // value as given.
            this.fractionDigits = maximumFractionDigits < 0 ? 0xFF : maximumFractionDigits;
            TextFormats.applyDigits(formatter, maximumFractionDigits);
        }

    }

    /**
     * Pixel position of a handle, with a square touch area around it.
     */
    private final static class Handle extends Point {

        private int touchRadius;

        /**
         * Offsets are truncated to whole pixels, and values outside the axis are clamped to the
         * plot edge.
         */
        public void updatePosition(RectF plotRect, PointF valuePoint, Axis xAxis, Axis yAxis) {
            x = (int) (plotRect.left + xAxis.valueToFraction(valuePoint.x, plotRect.width()));
            y = (int) (plotRect.top + yAxis.valueToFraction(valuePoint.y, plotRect.height()));
        }


        public void setTouchRadius(int radius) {
            touchRadius = radius;
        }

        /**
         * The hit test uses a square with inclusive edges: with touchRadius 48 and the handle at
         * (100,100), any touch from 52 to 148 on both axes counts.
         */
        public boolean isTouched(MotionEvent ev) {
            int left = x - touchRadius;
            int right = x + touchRadius;
            int top = y - touchRadius;
            int bottom = y + touchRadius;

            int eventX = (int) ev.getX();
            int eventY = (int) ev.getY();

            return (eventX >= left && eventX <= right)
                    && (eventY >= top && eventY <= bottom);
        }
    }

    /**
     * A point's value in axis units, its two optional labels, its floored value texts and the
     * measured bounds that size its highlight box.
     */
    private static final class ValuePoint extends PointF {

        private final Rect label1Bounds = new Rect();
        private final Rect label2Bounds = new Rect();
        private final Rect valueXBounds = new Rect();
        private final Rect valueYBounds = new Rect();
        CharSequence label1;
        CharSequence label2;
        String textX;
        String textY;

        void translate(EmojiCompat translator) {
            if (label1 != null) {
                label1 = translator.process(label1);
            }
            if (label2 != null) {
                label2 = translator.process(label2);
            }
        }

        @Override
        public String toString() {
            return "ValuePoint{" +
                    "textX='" + textX + '\'' +
                    ", textY='" + textY + '\'' +
                    ", x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * Allowed value range for one point, ordered so min is at most max on each axis, and its pixel
     * rectangle on the plot.
     */
    private static final class RangeBounds {

        int left;
        int right;
        int top;
        int bottom;
        float minX;
        float maxX;
        float minY;
        float maxY;

        /**
         * All bounds start at zero, so a first range of 0 to 0 on both axes counts as unchanged
         * and is not stored.
         */
        public boolean isRangeChanged(SlopeControl.Point xRange, SlopeControl.Point yRange) {
            if (Float.compare(xRange.getMin(), xRange.getMax()) <= 0) {
                if (Float.compare(minX, xRange.getMin()) != 0
                        || Float.compare(maxX, xRange.getMax()) != 0) {
                    return true;
                }
            } else {
                if (Float.compare(minX, xRange.getMax()) != 0
                        || Float.compare(maxX, xRange.getMin()) != 0) {
                    return true;
                }
            }

            if (Float.compare(yRange.getMin(), yRange.getMax()) <= 0) {
                if (Float.compare(minY, yRange.getMin()) != 0
                        || Float.compare(maxY, yRange.getMax()) != 0) {
                    return true;
                }
            } else {
                if (Float.compare(minY, yRange.getMax()) != 0
                        || Float.compare(maxY, yRange.getMin()) != 0) {
                    return true;
                }
            }

            return false;
        }

        /**
         * top comes from maxY because the y axis is inverted. With y ends 0 and 100, a plot top of
         * 20 and height 300, maxY 50 gives top 170 and minY 0 gives bottom 320.
         */
        void updatePixels(RectF plotRect, Axis xAxis, Axis yAxis) {
            float width = plotRect.width();
            float height = plotRect.height();
            left = (int) (plotRect.left + xAxis.valueToFraction(minX, width));
            right = (int) (plotRect.left + xAxis.valueToFraction(maxX, width));
            top = (int) (plotRect.top + yAxis.valueToFraction(maxY, height));
            bottom = (int) (plotRect.top + yAxis.valueToFraction(minY, height));
        }

        void setRange(SlopeControl.Point xRange, SlopeControl.Point yRange) {
            // Stores each pair low first, so isRangeChanged and updatePixels can rely on min ≤
            // max.
            if (Float.compare(xRange.getMin(), xRange.getMax()) <= 0) {
                minX = xRange.getMin();
                maxX = xRange.getMax();
            } else {
                minX = xRange.getMax();
                maxX = xRange.getMin();
            }

            if (Float.compare(yRange.getMin(), yRange.getMax()) <= 0) {
                minY = yRange.getMin();
                maxY = yRange.getMax();
            } else {
                minY = yRange.getMax();
                maxY = yRange.getMin();
            }
        }
    }

    /**
     * Set once EmojiCompat is ready; setters then process new labels and titles right away instead
     * of waiting for this callback.
     */
    private boolean translationsReady = false;
    /**
     * On initialization, processes every stored label and title and redraws. postInvalidate can be
     * called from any thread.
     */
    private final EmojiCompat.InitCallback translationListener = new EmojiCompat.InitCallback() {
        @Override
        public void onInitialized() {
            translationsReady = true;
            EmojiCompat translator = EmojiCompat.getInstance();
            point1Value.translate(translator);
            point2Value.translate(translator);

            xAxis.translate(translator);
            yAxis.translate(translator);

            postInvalidate();
        }

        @Override
        public void onFailed(Throwable t) {
            // On failure, labels and titles stay as given and later setters do not process them.
            translationsReady = false;
        }
    };
}
