/*
 * Span that moves text off its baseline by a fraction of the font's ascent. It applies the shift
 * when both measuring and drawing, so layout reserves room for it. Since ascent is negative, a
 * positive ratio raises the text: ascent -20 with ratio 0.5 adds -10. The ratio is the only
 * parceled field, written and read as a single float.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BaselineShiftSpan extends MetricAffectingSpan implements Parcelable {

    public static final Creator<BaselineShiftSpan> CREATOR = new Creator<BaselineShiftSpan>() {
        @Override
        public BaselineShiftSpan createFromParcel(Parcel in) {
            return new BaselineShiftSpan(in);
        }

        @Override
        public BaselineShiftSpan[] newArray(int size) {
            return new BaselineShiftSpan[size];
        }
    };

    private final float ratio;

    public BaselineShiftSpan(float ratio) {
        this.ratio = ratio;
    }

    private BaselineShiftSpan(Parcel p) {
        ratio = p.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.baselineShift += (textPaint.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.baselineShift += (textPaint.ascent() * ratio);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(ratio);
    }
}
