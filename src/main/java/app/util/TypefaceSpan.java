package app.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Style the span changes the typeface of the text that the span is attached to.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    /**
     * A null typeface makes the span a no-op.
     */
    private final Typeface typeface;

    /**
     * Creates a span that applies the given {@link Typeface}.
     */
    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    private void applyTypeface(Paint paint) {
        if (typeface == null) {
            return;
        }

        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = (oldTypeface != null ? oldTypeface.getStyle() : 0);
        // Styles the current paint has but the new typeface lacks are synthesised. For example,
        // old BOLD|ITALIC with new ITALIC gives fake = BOLD, so only fake bold is turned on.
        int fake = oldStyle & ~typeface.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A skew of -0.25 slants glyphs to the right to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setSubpixelText(true);
        paint.setTypeface(typeface);
    }
}
