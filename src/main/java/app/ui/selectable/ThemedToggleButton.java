/*
 * A selectable text button that draws its own shape, a circle (shapeStyle 0) or a rounded
 * rectangle (1), stroked in color when unselected and filled when selected. onMeasure computes the
 * shape bounds, and onDraw derives the radius from them. hitTest uses the same bounds, so only
 * touches on the shape change selection. The text shows onText or offText according to selection,
 * or a fixed valueText. The theme's button style supplies stroke width, corner radius, selected
 * text color and text style. Colors, stroke width and texts survive recreation through SavedState.
 */
package app.ui.selectable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;

import app.core.ThemesManager;
import app.util.DimenUtils;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.ButtonStyle;

import com.zenbefen.android.model.enums.FontSize;

public class ThemedToggleButton extends SelectableTextView {

    private Paint strokePaint;
    private Paint fillPaint;
    private final RectF bounds = new RectF();

    /**
     * Any value other than 0 or 1 draws no shape in onDraw but still uses rectangle hit testing.
     */
    private int shapeStyle = 0;  // 0 - CIRCLE; 1 - SQUARE;
    /**
     * Weights used in onMeasure to size the shape's width budget. Equal weights use the full
     * padded width.
     */
    private int widthWeight = 2, heightWeight = 2;
    private int color;
    private int strokeWidth;
    private int selectedTextColor;
    private String themeName;

    private boolean needsLayout;
    private float radius;
    /**
     * Holds the padded width available to the shape, set in onMeasure. onDraw takes the smaller of
     * this value and the bounds height as the diameter.
     */
    private float density = 0;
    /**
     * cornerRadius is in pixels. When cornerRadiusPercent is zero or more, it replaces
     * cornerRadius as a percentage of the bounds height.
     */
    private int cornerRadius, cornerRadiusPercent;

    private String offText;
    private String onText;
    private String valueText;
    /**
     * When true, the text always follows the selection with onText or offText, and valueText is
     * ignored.
     */
    private boolean stateOn;

    public ThemedToggleButton(Context context) {
        super(context);
    }

    /**
     * With stateOn false, a non-empty valueText takes priority. For example, valueText "42" shows
     * "42" whatever the selection, while an empty valueText falls back to onText or offText by
     * selection.
     */
    private void updateText() {
        if (stateOn) {
            if (isSelected()) {
                setText(onText);
            } else {
                setText(offText);
            }
        } else {
            if (TextUtils.isEmpty(valueText)) {
                if (isSelected()) {
                    setText(onText);
                } else {
                    setText(offText);
                }
            } else {
                setText(valueText);
            }
        }
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        ButtonStyle buttonStyle = appTheme.widget.button;

        // Theme values are in dp and are converted to pixels for this view's context.
        strokeWidth = DimenUtils.dpToPx(buttonStyle.getStroke(), getContext());
        cornerRadius = DimenUtils.dpToPx(buttonStyle.getCornerRadius(), getContext());
        cornerRadiusPercent = buttonStyle.getCornerRadiusInPercent();

        strokePaint.setStrokeWidth(strokeWidth);
        selectedTextColor = appTheme.parseColor(buttonStyle.getTextSelectedColor());

        //text style
        TextStyle textStyle = appTheme.getTextStyle(buttonStyle.getTextStyle());
        super.applyTextStyle(appTheme, textStyle);

        invalidate();
    }

    public int getColor() {
        return color;
    }

    public int getStyle() {
        return shapeStyle;
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    /**
     * This runs from SelectableTextView's constructor, before this class's field initializers.
     * strokePaint and fillPaint have no initializers, so the paints created here remain. Fields
     * with initializers, such as bounds and the weights, are assigned only after this method
     * returns.
     */
    @Override
    protected void initGestures(Context context) {
        setMaxLines(1);
        setGravity(Gravity.CENTER); // built in code (ButtonWidgetLayout), so onFinishInflate never runs
        setFontSize(FontSize.LARGE);

        strokeWidth = DimenUtils.dpToPx(1, context);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // Calls the superclass directly because this class's setBackgroundColor override ignores
        // every call.
        super.setBackgroundColor(Color.TRANSPARENT);
        super.initGestures(context);
        // Applies the current theme at once, so stroke, corners and text style are set before the
        // first draw.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        if (needsLayout) {
            // The radius is half the smaller of the width budget and the bounds height, minus one
            // stroke width. For example, a 100 px budget, 80 px height and 3 px stroke give 80 / 2
            // - 3 = 37.
            radius = Math.min(density, bounds.height()) / 2f - strokeWidth;
            // For the rectangle, bounds shrink vertically to 2 × radius around the center.
            // needsLayout is then cleared, because a second pass would shrink the already reduced
            // height again. For the circle the flag stays set, and the radius is recomputed on
            // every draw.
            if (shapeStyle == 1) {
                float cy = bounds.centerY();
                bounds.top = cy - radius;
                bounds.bottom = cy + radius;
                needsLayout = false;
            }
        }

        // Nothing is drawn until the view has a non-zero size.
        if (w > 0 && h > 0) {
            if (shapeStyle == 0) {
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, isSelected() ? fillPaint : strokePaint);
            } else if (shapeStyle == 1) {
                int radius = cornerRadius;
                // For example, bounds 60 px high and cornerRadiusPercent 25 give a 15 px corner
                // radius. A negative percent keeps the pixel cornerRadius.
                if (cornerRadiusPercent >= 0) {
                    //calculate radius
                    radius = (int) (bounds.height() * cornerRadiusPercent / 100.0f);
                }
                canvas.drawRoundRect(bounds, radius, radius, isSelected() ? fillPaint : strokePaint);
            }
        }

        // The text is drawn after the shape, so it sits on top of the fill.
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = getMeasuredWidth() - getPaddingRight();
        bounds.bottom = getMeasuredHeight() - getPaddingBottom();
        needsLayout = true;

        // With unequal weights, the budget is the measured width scaled by heightWeight over the
        // larger weight, minus padding. For example, widthWeight 2, heightWeight 1, a 200 px width
        // and 10 px padding on each side give 1 × 200 / 2 - 20 = 80.
        if (heightWeight == widthWeight) {
            density = bounds.width();
        } else {
            density = (heightWeight * getMeasuredWidth() * 1.0f / Math.max(widthWeight, heightWeight)) - getPaddingLeft() - getPaddingRight();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superSaved = super.onSaveInstanceState();
        SavedState ss = new SavedState(superSaved);
        ss.color = this.color;
        ss.strokeWidth = this.strokeWidth;
        ss.selectedTextColor = this.selectedTextColor;
        ss.offText = this.offText;
        ss.onText = this.onText;
        ss.valueText = this.valueText;
        ss.stateOn = this.stateOn;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Parcelable produced by onSaveInstanceState; any other type fails the cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.strokeWidth = ss.strokeWidth;
        this.selectedTextColor = ss.selectedTextColor;

        // restore stroke
        strokePaint.setStrokeWidth(strokeWidth);

        // setColor updates the paints and text color only when the restored color differs from the
        // current one.
        setColor(ss.color);
        this.offText = ss.offText;
        this.onText = ss.onText;
        this.valueText = ss.valueText;
        this.stateOn = ss.stateOn;

        // These setters reassign the same values, and each call refreshes the shown text through
        // updateText.
        setLabels(offText, onText);
        setValueText(valueText);
        setState(stateOn);
    }

    @Override
    protected boolean hitTest(float x, float y) {
        if (shapeStyle == 0) {
            // For the circle this accepts the whole square around it, so points just outside the
            // curve near the corners also count as hits.
            return Math.abs(bounds.centerY() - y) < radius && Math.abs(bounds.centerX() - x) < radius;
        } else {
            return (x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom);
        }
    }

    public void setLabels(String offText, String onText) {
        this.offText = offText;
        this.onText = onText;
        updateText();
    }

    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            strokePaint.setColor(color);
            fillPaint.setColor(color);
            // While the button is selected, the text keeps selectedTextColor, and setSelected
            // applies color once it is deselected.
            if (!isSelected()) {
                setTextColor(color);
            }
            invalidate();
        }
    }

    /**
     * Every background setter is ignored, so the drawn shape remains the only background.
     */
    @Override
    public void setBackground(Drawable background) {
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
    }

    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public void setBackgroundResource(int resid) {
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // The text color switches with the selection. The text itself changes here only when
        // stateOn is true.
        this.setTextColor(selected ? selectedTextColor : color);
        if (this.stateOn) {
            this.setText(selected ? onText : offText);
        }
        invalidate();
    }

    public void setState(boolean on) {
        this.stateOn = on;
        updateText();
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
        updateText();
    }

    /**
     * New weights take effect at the next measure. Only a change of shape forces a redraw here.
     */
    public void setShape(int shapeStyle, int widthWeight, int heightWeight) {
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;

        if (this.shapeStyle != shapeStyle) {
            this.shapeStyle = shapeStyle;
            invalidate();
        }
    }

    /**
     * writeToParcel and the Parcel constructor must write and read the fields in the same order.
     */
    static class SavedState extends BaseSavedState {
        int color;
        int strokeWidth;
        int selectedTextColor;
        String offText;
        String onText;
        String valueText;
        boolean stateOn;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.color);
            out.writeInt(this.strokeWidth);
            out.writeInt(this.selectedTextColor);
            out.writeString(this.offText);
            out.writeString(this.onText);
            out.writeString(this.valueText);
            // The boolean is written as 1 or 0, and read back by comparing with 1.
            out.writeInt(stateOn ? 1 : 0);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    // No class loader is needed because every field read here is a primitive or a
                    // String.
                    public SavedState createFromParcel(Parcel in, ClassLoader classLoader) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.color = in.readInt();
            this.strokeWidth = in.readInt();
            this.selectedTextColor = in.readInt();
            this.offText = in.readString();
            this.onText = in.readString();
            this.valueText = in.readString();
            this.stateOn = in.readInt() == 1;
        }
    }

}
