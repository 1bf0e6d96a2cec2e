/*
 * Draws a filled four-sided ramp whose sloped top edge rises from left to right, shaded by a
 * horizontal gradient built from caller-supplied color stops. Optional min and max labels and a
 * centered bottom label sit beneath it, and a marker (a vertical line plus a rounded label) shows
 * the current value. Theme, data, value, font and layout changes all go through updateGradient,
 * which recomputes every coordinate and then calls updateLabelPosition, so onDraw only paints
 * stored geometry. Nothing is drawn until at least two colors and two distinct end stops are set.
 */
package cc.zenbefen.dashboard.views.gradientramp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.GradientRampStyle;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;

import org.apache.commons.lang3.ArrayUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

import app.core.FontManager;
import app.core.ThemeCallback;
import app.core.ThemesManager;

import app.util.DimenUtils;
import app.util.FontScale;

import androidx.emoji.text.EmojiCompat;

public class GradientRampView extends View implements ThemeCallback, WidgetGridLayout.ThemeFontWidget {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint positionLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF labelRect = new RectF();
    /**
     * Inner padding of the position label in pixels; it is also the label's corner radius and an
     * extra horizontal inset for the ramp. Both theme branches set it to 4 dp.
     */
    private int labelPadding = 0;

    private final Paint bottomLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String themeName;
    private String fontName;

    private FontSize fontSize = FontSize.MEDIUM;
    /**
     * Unscaled position-label text size; it is multiplied by fontSizeFactor's scale for the
     * current fontSize once a factor is set.
     */
    private float textSizeMax;
    private FontScale fontSizeFactor;

    private final Paint minLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maxLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showMinMax = false;

    private final Path rampPath = new Path();
    private final Paint rampPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int[] colors = new int[0];
    private float[] positions = new float[0];
    /**
     * Last stop minus first stop, cached by updateGradient as the divisor that maps a value to a
     * fraction of the ramp.
     */
    private float valueRange;

    /**
     * Stays null until updateGradient sees valid stops; onDraw draws nothing while it is null.
     */
    private LinearGradient gradient = null;

    /**
     * Set by the EmojiCompat callback; it decides whether setColors runs the bottom label through
     * EmojiCompat at once or leaves it for onInitialized.
     */
    private boolean fontsReady = false;
    private final EmojiCompat.InitCallback themeListener = new EmojiCompat.InitCallback() {
        @Override
        public void onInitialized() {
            fontsReady = true;
            // Reprocesses a bottom label that was stored raw before emoji support loaded;
            // postInvalidate works from any thread.
            bottomLabel = EmojiCompat.getInstance().process(bottomLabel);
            postInvalidate();
        }

        @Override
        public void onFailed(Throwable throwable) {
            fontsReady = false;
        }
    };

    private String minLabel;
    private String maxLabel;

    private CharSequence bottomLabel;

    /**
     * Despite the names, rampTop is the y of the ramp's right (higher) top corner and rampBottom
     * the y of its left (lower) one; updateLabelPosition interpolates between them.
     */
    private float rampTop;
    private float rampBottom;

    /**
     * Height of the position label box: font spacing plus padding above and below.
     */
    private float labelHeight;

    //positions
    private CharSequence positionLabel;
    private float positionValue;

    //labels
    private float labelsHeight = 0;

    //position line
    private float lineX;
    private float lineTop;
    private float lineBottom;

    //positions
    private final PointF minPoint = new PointF();
    private final PointF maxPoint = new PointF();
    private final PointF bottomLabelPoint = new PointF();
    private final PointF positionLabelPoint = new PointF();

    //colors check
    private final int[] colorValues = new int[6];
    private final Rect textBounds = new Rect();
    /**
     * Gap of 2 dp added to the measured text height to form labelsHeight, the strip under the ramp
     * reserved for the lower labels.
     */
    private int labelOffset = 0;
    /**
     * Theme shadow radius in pixels, taken off both sides of the usable width so the marker's
     * shadow stays inside the view; it is 0 when no shadow is styled.
     */
    private int shadowInset = 0;

    public GradientRampView(Context context) {
        super(context);
        init(context);
    }

    public GradientRampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Places the value marker. It is called only from updateGradient after the stops are
     * validated, because it reads positions[0] and divides by valueRange. It does nothing when no
     * label is set.
     */
    private void updateLabelPosition() {
        if (positionLabel == null) {
            return;
        }

        // Top of the label strip under the ramp; the marker line ends here and the label box may
        // not extend below it.
        float maxSliderStartPosition = getHeight() - getPaddingBottom() - labelsHeight;

        float value = Math.max(
                Math.min(positionValue, positions[positions.length - 1]),
                positions[0]
        );

        int minSliderPosition = getPaddingLeft() + shadowInset;
        int maxSliderPosition = getWidth() - getPaddingRight() - shadowInset;

        // Fraction of the value range scaled to the usable width, e.g. stops 0..100, value 25 and
        // a 300 px span give 75 px past the usable left edge.
        float valuePosition = minSliderPosition + ((value - positions[0]) / valueRange) * (maxSliderPosition - minSliderPosition);
        // Follows the ramp's sloped top edge so the box sits just above it: fraction 0 gives
        // rampBottom and fraction 1 gives rampTop. With rampTop 50, rampBottom 130 and fraction
        // 0.25, the edge is at 50 + 80 × 0.75 = 110, and the box top is 110 minus labelHeight.
        float sliderTop = rampTop + (rampBottom - rampTop) * (1 - (value - positions[0]) / valueRange) - labelHeight;

        float labelWidth = positionLabelPaint.measureText(positionLabel, 0, positionLabel.length()) + labelPadding * 2;
        // Centers the box on the value but never lets it start left of the usable edge; the right
        // edge is clamped further down.
        float labelLeft = Math.max(valuePosition - labelWidth / 2, minSliderPosition);

        float labelBottom = sliderTop + labelHeight;
        // A box reaching into the label strip is pushed up by the overlap, keeping its height.
        if (Float.compare(labelBottom, maxSliderStartPosition) > 0) {
            sliderTop -= (labelBottom - maxSliderStartPosition);
            labelBottom = maxSliderStartPosition;
        }
        // A box above the view top is pushed down to 0, again keeping its height; because this
        // check runs second, it wins on a view too short for both.
        if (Float.compare(sliderTop, 0) < 0) {
            labelBottom -= sliderTop;
            sliderTop = 0;
        }

        // The box bottom is capped at the strip top, which can shorten the box when both clamps
        // fired.
        float lineEnd = Math.min(maxSliderStartPosition, labelBottom);

        float labelRight = labelLeft + labelWidth;
        // A box that overflows the right edge is pinned flush to it at full width.
        if (Float.compare(labelRight, maxSliderPosition) > 0) {
            labelRect.set(maxSliderPosition - labelWidth, sliderTop, maxSliderPosition, lineEnd);
        } else {
            labelRect.set(labelLeft, sliderTop, labelRight, lineEnd);
        }

        //calc line
        lineX = Math.min(Math.max(valuePosition, minSliderPosition + labelPadding + linePaint.getStrokeWidth()), maxSliderPosition - labelPadding);

        // lineX is clamped to the usable span, inset by labelPadding on both sides and by the
        // stroke width on the left; the line runs from the box bottom down to the strip top.
        lineBottom = maxSliderStartPosition;
        lineTop = lineEnd;
        // Baseline of the centered text: padding plus font descent above the box bottom.
        positionLabelPoint.set(labelRect.centerX(), labelRect.bottom - labelPadding - positionLabelPaint.descent());
    }

    /**
     * Rescales the stops to the 0..1 fractions LinearGradient expects, e.g. {0, 25, 100} becomes
     * {0, 0.25, 1}, with the ends set exactly. It needs two or more stops with distinct ends,
     * which updateGradient checks first.
     */
    private float[] getPositions() {
        int length = positions.length;
        int last = length - 1;
        float start = positions[0];
        float range = positions[last] - start;

        float[] mapped = new float[length];
        mapped[0] = 0;
        mapped[last] = 1;
        for (int i = 1; i < last; i++) {
            mapped[i] = (positions[i] - start) / range;
        }

        return mapped;
    }

    /**
     * Rebuilds all stored coordinates from the current size, paints and stops, then places the
     * marker. It returns early, keeping the previous geometry, when there are fewer than two
     * colors or stops or the end stops are equal; this also avoids a zero valueRange.
     */
    private void updateGradient() {
        if (colors.length < 2 || positions.length < 2 || Float.compare(positions[0], positions[positions.length - 1]) == 0) {
            return;
        }

        //////////// gradient /////////////////
        int left = getPaddingLeft() + shadowInset + labelPadding;
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight() - shadowInset - labelPadding;
        int bottom = getHeight() - getPaddingBottom();

        labelHeight = positionLabelPaint.getFontSpacing() + labelPadding * 2;
        // The strip height is the tallest of the bottom-label font spacing and the measured min,
        // max and bottom labels.
        int textHeight = (int) bottomLabelPaint.getFontSpacing();

        if (showMinMax) {
            if (minLabel != null) {
                minLabelPaint.getTextBounds(minLabel, 0, minLabel.length(), textBounds);
                textHeight = Math.max(textHeight, textBounds.height());
            }
            if (maxLabel != null) {
                maxLabelPaint.getTextBounds(maxLabel, 0, maxLabel.length(), textBounds);
                textHeight = Math.max(textHeight, textBounds.height());
            }
        }
        if (bottomLabel != null) {
            bottomLabelPaint.getTextBounds(bottomLabel.toString(), 0, bottomLabel.length(), textBounds);
            textHeight = Math.max(textHeight, textBounds.height());
        }

        // The right top corner sits a quarter of the way down, and the base sits on top of the
        // label strip; the assignment below also stores labelsHeight for updateLabelPosition.
        int rampTV = top + (bottom - top) / 4;
        int rampBV = bottom - (int) (labelsHeight = textHeight + labelOffset);

        valueRange = positions[positions.length - 1] - positions[0];

        // The gradient runs horizontally from x 0 to the ramp's right edge and mirrors beyond it;
        // LinearGradient requires colors and positions of equal length.
        gradient = new LinearGradient(0, 0, right, 0, colors, getPositions(), Shader.TileMode.MIRROR);
        rampPaint.setShader(gradient);

        // With top 0, bottom 200 and a 20 px strip: rampTV is 50, rampBV 180 and rampBottom 130,
        // so the left edge is 50 px tall and the right edge 130 px.
        rampBottom = rampBV - rampTV;
        rampTop = rampTV;

        rampPath.reset();
        rampPath.moveTo(left, rampBV);
        rampPath.lineTo(left, rampBottom);
        rampPath.lineTo(right, rampTop);
        rampPath.lineTo(right, rampBV);
        rampPath.close();

        // Vertical middle of the label strip, shifted by the center of textBounds, which still
        // holds the last label measured above, to give a text baseline.
        float labelCY = bottom - (labelsHeight / 2) - textBounds.exactCenterY();
        minPoint.set(left, labelCY);
        maxPoint.set(right, labelCY);
        bottomLabelPoint.set((left + right) / 2f, labelCY);

        updateLabelPosition();
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();
        Context context = getContext();

        GradientRampStyle gradientRampStyle = appTheme.widget.gradientRamp;
        // Here the marker takes the super-graph colors and text, and all three lower labels share
        // the gauge min/max style with no shadow.
        if (gradientRampStyle == null) {
            //fall back to super chart styles
            linePaint.setColor(appTheme.parseColor(appTheme.widget.superGraph.getPositionLineColor()));
            backgroundPaint.setColor(appTheme.parseColor(appTheme.widget.superGraph.getPositionBackgroundColor()));

            TextStyle positionTextStyle = appTheme.getTextStyle(appTheme.widget.superGraph.getPositionTextStyle());
            positionLabelPaint.setTextSize(DimenUtils.spToPx(positionTextStyle.getSize(), context));
            positionLabelPaint.setColor(appTheme.parseColor(positionTextStyle));
            fontName = positionTextStyle.getFontName();
            positionLabelPaint.setTypeface(FontManager.getInstance().getTypeface(context, appTheme.getFont(fontName)));
            labelPadding = DimenUtils.dpToPx(4, context);

            TextStyle minMaxLabelTextStyle = appTheme.getTextStyle(appTheme.widget.gauge.getMinMaxLabelTextStyle());
            minMaxLabelTextStyle.applyToPaint(context, appTheme, minLabelPaint);
            minMaxLabelTextStyle.applyToPaint(context, appTheme, maxLabelPaint);
            minMaxLabelTextStyle.applyToPaint(context, appTheme, bottomLabelPaint);

            shadowInset = 0;
        } else {
            linePaint.setColor(appTheme.parseColor(gradientRampStyle.getPositionLineColor()));
            backgroundPaint.setColor(appTheme.parseColor(gradientRampStyle.getPositionBackgroundColor()));

            //shadow
            ShadowStyle backgroundShadow = appTheme.getShadowStyle(gradientRampStyle.getPositionShadow());
            if (backgroundShadow != null) {
                backgroundShadow.applyToPaint(backgroundPaint, appTheme, context);
                shadowInset = DimenUtils.dpToPx(backgroundShadow.getRadius(), context);
            } else {
                backgroundPaint.clearShadowLayer();
                shadowInset = 0;
            }

            TextStyle positionTextStyle = appTheme.getTextStyle(gradientRampStyle.getPositionTextStyle());
            positionLabelPaint.setTextSize(DimenUtils.spToPx(positionTextStyle.getSize(), context));
            positionLabelPaint.setColor(appTheme.parseColor(positionTextStyle));
            fontName = positionTextStyle.getFontName();
            positionLabelPaint.setTypeface(FontManager.getInstance().getTypeface(context, appTheme.getFont(fontName)));
            labelPadding = DimenUtils.dpToPx(4, context);

            TextStyle minMaxLabelTextStyle = appTheme.getTextStyle(gradientRampStyle.getMinMaxLabelTextStyle());
            minMaxLabelTextStyle.applyToPaint(context, appTheme, minLabelPaint);
            minMaxLabelTextStyle.applyToPaint(context, appTheme, maxLabelPaint);

            TextStyle bottomLabelTextStyle = appTheme.getTextStyle(gradientRampStyle.getBottomLabelTextStyle());
            bottomLabelTextStyle.applyToPaint(context, appTheme, bottomLabelPaint);
        }

        updateGradient();
        invalidate();
    }

    /**
     * Sets fixed paint styles and alignments, applies the current theme at once, and switches to
     * software rendering, which draws shadow layers on shapes such as the label background.
     */
    protected void init(Context context) {
        labelOffset = DimenUtils.dpToPx(2, context);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DimenUtils.dpToPxFloat(1, context));
        linePaint.setColor(android.graphics.Color.WHITE);

        positionLabelPaint.setTextAlign(Paint.Align.CENTER);

        rampPaint.setStyle(Paint.Style.FILL);

        // Left and right alignment anchor the min label at the ramp's left edge and the max label
        // at its right edge.
        minLabelPaint.setTextAlign(Paint.Align.LEFT);
        minLabelPaint.setSubpixelText(true);

        maxLabelPaint.setTextAlign(Paint.Align.RIGHT);
        maxLabelPaint.setSubpixelText(true);

        bottomLabelPaint.setTextAlign(Paint.Align.CENTER);

        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public boolean isFontScalable() {
        return true;
    }

    @Override
    public String getThemeFont() {
        return fontName;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Replaces the stops; colors and positions must have the same length. It skips all work when
     * the colors, positions, bottom label and flag match the last call.
     */
    public void setColors(Color[] positionColors, float[] positions, String bottomLabel, boolean showMinMax) {
        boolean colorsEquals = true;

        // colorValues caches the last colors passed, and this loop compares the new colors against
        // it in order.
        int pos = 0;
        for (int posColor = 0, length = positionColors.length; posColor < length; posColor++) {
            if (positionColors[posColor].getInt() != colorValues[pos]) {
                colorsEquals = false;
                break;
            }
            pos++;
        }

        if (colorsEquals
                && Arrays.equals(this.positions, positions)
                && TextUtils.equals(this.bottomLabel, bottomLabel)
                && showMinMax == this.showMinMax) {
            return;
        }

        // Emoji processing runs now only if EmojiCompat has reported ready; otherwise the raw
        // label is kept until onInitialized.
        if (fontsReady) {
            this.bottomLabel = EmojiCompat.getInstance().process(bottomLabel);
        } else {
            this.bottomLabel = bottomLabel;
        }
        this.showMinMax = showMinMax;

        this.colors = new int[positionColors.length];
        for (int i = 0; i < positionColors.length; i++) {
            int cacheColor = positionColors[i].getInt();
            this.colors[i] = cacheColor;
            colorValues[i] = cacheColor;
        }
        // Copying keeps later changes to the caller's array out of the view and out of the
        // equality check above.
        this.positions = ArrayUtils.clone(positions);
        updateGradient();
        invalidate();
    }

    /**
     * A null label hides the marker; a value outside the stops is drawn at the nearer end.
     */
    public void setValue(float value, CharSequence label) {
        this.positionValue = value;
        this.positionLabel = label;
        updateGradient();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is registered only while attached, so reprocessing and redraws stop after
        // detaching.
        EmojiCompat.getInstance().registerInitCallback(themeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiCompat.getInstance().unregisterInitCallback(themeListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (gradient != null) {
            // The ramp is painted first, then the lower labels, then the marker, so the line and
            // label box lie over the ramp.
            canvas.drawPath(rampPath, rampPaint);

            // Min and max labels exist only after setFormat has run.
            if (showMinMax && minLabel != null && maxLabel != null) {
                canvas.drawText(minLabel, minPoint.x, minPoint.y, minLabelPaint);
                canvas.drawText(maxLabel, maxPoint.x, maxPoint.y, maxLabelPaint);
            }

            if (bottomLabel != null && !TextUtils.isEmpty(bottomLabel)) {
                canvas.drawText(bottomLabel, 0, bottomLabel.length(), bottomLabelPoint.x, bottomLabelPoint.y, bottomLabelPaint);
            }

            if (positionLabel != null) {
                //line
                canvas.drawLine(lineX, lineTop, lineX, lineBottom, linePaint);

                //background
                canvas.drawRoundRect(labelRect, labelPadding, labelPadding, backgroundPaint);
                canvas.drawText(positionLabel, 0, positionLabel.length(), positionLabelPoint.x, positionLabelPoint.y, positionLabelPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry depends on the view size, so it is rebuilt only when the bounds change.
        if (changed) {
            updateGradient();
        }
    }

    public void setFontSize(FontSize fontSize) {
        if (this.fontSize == fontSize) {
            return;
        }
        this.fontSize = fontSize;

        // The text size is rescaled only once a FontScale helper is set; until then the theme's
        // size stands.
        if (fontSizeFactor != null) {
            positionLabelPaint.setTextSize(textSizeMax * fontSizeFactor.getScale(fontSize));
        }

        updateGradient();
        invalidate();
    }

    @Override
    public void setFontSizeFactorHelper(FontScale fontSizeFactor) {
        this.fontSizeFactor = fontSizeFactor;
    }

    public void setFormat(DecimalFormat decimalFormat) {
        // Labels come from the first and last stops, so this works only after setColors has
        // supplied two or more; the geometry is rebuilt because label height sets the strip
        // height.
        if (positions.length >= 2) {
            this.minLabel = decimalFormat.format(positions[0]);
            this.maxLabel = decimalFormat.format(positions[positions.length - 1]);
            updateGradient();
            invalidate();
        }
    }

    public void setTextColor(int color) {
        // Only the bottom label color changes and nothing moves, so a redraw without
        // updateGradient is enough.
        if (color == bottomLabelPaint.getColor()) {
            return;
        }
        bottomLabelPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setTextSizeMax(float textSizeMax) {
        this.textSizeMax = textSizeMax;

        if (fontSizeFactor != null) {
            positionLabelPaint.setTextSize(textSizeMax * fontSizeFactor.getScale(fontSize));
        }

        updateGradient();
        invalidate();
    }

}
