/*
 * Shows a data stream row whose numeric value is edited with a slider between the stream's min and
 * max. bindStream sets the range and position from the stream's int or double type, and reports
 * visibility from the selection. onProgressChanged turns slider progress back into a real value.
 * It shows the value with an optional unit suffix and sends it to the adapter listener as an int
 * or a float. The format and baseValue fields carry the scaling chosen in bindStream over to every
 * later slider callback.
 */
package app.automation;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import cc.zenbefen.dashboard.views.slider.SliderView;
import cc.zenbefen.dashboard.views.slider.OnSliderChangedListener;
import cc.zenbefen.dashboard.views.slider.SliderBase;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.MeasurementUnit;

import java.text.DecimalFormat;

import app.core.FontManager;
import app.core.ThemesManager;
import app.res.ids.IdRes;
import app.util.BaselineShiftSpan;
import app.util.TypefaceSpan;

class SliderStreamHolder extends StreamValueHolder
        implements OnSliderChangedListener {

    private final ThemedTextView valueLabel;
    private final ThemedTextView minLabel;
    private final ThemedTextView maxLabel;
    private final SliderView slider;

    /**
     * Replaced on every bindStream with the stream's units; a null or None value means no suffix
     * is drawn.
     */
    private MeasurementUnit units = MeasurementUnit.None;

    /**
     * Null marks the integer mode, and every conversion here checks it. A DecimalFormat marks the
     * double mode, where progress counts steps of 1/10000.
     */
    private DecimalFormat format;
    /**
     * The stream's minimum. The slider runs from zero, so this is added back to its progress to
     * get the real value.
     */
    private float baseValue;

    SliderStreamHolder(View itemView) {
        super(itemView);
        valueLabel = itemView.findViewById(IdRes.value);
        minLabel = itemView.findViewById(IdRes.min);
        maxLabel = itemView.findViewById(IdRes.max);
        slider = itemView.findViewById(IdRes.slider);
        slider.setOnSliderChangedListener(this);

        applyTheme(ThemesManager.getInstance().findCurrentTheme());
    }

    /**
     * In integer mode the value is cut to a whole number, so 7.9 shows as "7". In double mode the
     * stream's decimal format is used.
     */
    private void showValue(float value) {
        String text = format == null ? String.valueOf((int) value) : format.format(value);
        if (units != null && units != MeasurementUnit.None) {
            AppTheme appTheme = ThemesManager.getInstance().findTheme(slider.getThemeName());
            TextStyle textStyle = appTheme.getTextStyle(appTheme.widget.welteRa.getTileSuffixTextStyle());
            Typeface typeface = FontManager
                    .getInstance()
                    .getTypeface(slider.getContext(), textStyle.getFont(appTheme));
            TypefaceSpan typefaceSpan = new TypefaceSpan(typeface);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            BaselineShiftSpan baselineShiftSpan = new BaselineShiftSpan(0.5f);

            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.append(units.getValueSuffix());

            // The spans cover only the appended suffix, from the end of the number to the end of
            // the text, so the number keeps the label's own style.
            int start = text.length();
            int end = builder.length();
            builder.setSpan(typefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(baselineShiftSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            valueLabel.setText(builder);
        } else {
            valueLabel.setText(text);
        }
    }

    @Override
    void bindStream(DataStream dataStream, boolean isSelected, DataStreamIdValue value) {
        super.bindStream(dataStream, isSelected, value);

        // When the stream is not selected, the slider is disabled as well as hidden, and the value
        // and range labels are hidden too.
        if (isSelected) {
            valueLabel.setVisibility(View.VISIBLE);
            slider.setVisibility(View.VISIBLE);
            slider.setEnabled(true);
            minLabel.setVisibility(View.VISIBLE);
            maxLabel.setVisibility(View.VISIBLE);
        } else {
            valueLabel.setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
            slider.setEnabled(false);
            minLabel.setVisibility(View.GONE);
            maxLabel.setVisibility(View.GONE);
        }

        BaseValueType dataType = dataStream.getValueType();
        if (dataType instanceof IntValueType) {
            IntValueType intValueType = ((IntValueType) dataType);
            int min = intValueType.getMin();
            int max = intValueType.getMax();

            format = null;

            minLabel.setText(String.valueOf(min));
            maxLabel.setText(String.valueOf(max));

            // Shifts the range to start at zero. For min -10 and max 30 the slider max is 40, and
            // a stored value of 5 becomes progress 15.
            baseValue = min;
            slider.setMax(max - min);

            // Progress 0 is used when the stored value is not an Integer, and that maps back to
            // the minimum.
            if (value.getValue() instanceof Integer) {
                int progress = (Integer) value.getValue() - min;
                slider.setProgress(progress);
            } else {
                slider.setProgress(0f);
            }
        } else if (dataType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = ((DoubleValueType) dataType);
            double min = doubleValueType.getMin();
            double max = doubleValueType.getMax();

            // The stream's decimals pattern formats the min and max labels here, and showValue
            // uses it for every value after that.
            format = new DecimalFormat(doubleValueType.getDecimalsFormat().format);
            minLabel.setText(format.format(min));
            maxLabel.setText(format.format(max));


            baseValue = (float) min;
            // Double ranges are scaled by 10000 into whole slider units. For min 0.5 and max 2.5
            // the slider max is 20000, and a stored 1.25 gives progress 7500.
            slider.setMax((int) ((max - min) * 10000.0));

            if (value.getValue() instanceof Double) {
                int progress = (int) (((Double) value.getValue() - min) * 10000.0);
                slider.setProgress(progress);
            } else {
                slider.setProgress(0f);
            }
        } else {
            format = null;
            minLabel.setText("");
            maxLabel.setText("");
        }

        units = dataStream.getUnits();
        // Reads the position back from the slider and shows it with the same scaling that
        // onProgressChanged uses. Progress 7500 with base 0.5 in double mode shows 1.25.
        showValue(format == null ? slider.getProgress() + baseValue : baseValue + slider.getProgress() / 10000f);
    }

    @Override
    void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);

        slider.onThemeLoaded(appTheme);
        slider.setColor(appTheme.getPrimaryColor());

        valueLabel.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        minLabel.applyTextStyle(appTheme, appTheme.devices.getDescriptionTextStyle());
        maxLabel.applyTextStyle(appTheme, appTheme.devices.getDescriptionTextStyle());
    }

    @Override
    public void onProgressChanged(SliderBase slider, float percent) {
        // The slider value is read in the same offset units given to setProgress. In integer mode
        // the sum is cut to an int, and in double mode it is divided by 10000 and then offset.
        float realValue = format == null ? (int)(percent + baseValue) : (baseValue + percent / 10000f);
        showValue(realValue);

        MultiSelectStreamAdapter.ItemEventListener listener = getListener();
        if (listener != null) {
            // The mode set by bindStream decides which callback runs, so integer streams never get
            // a float and double streams never get an int.
            if (format == null) {
                listener.onIntChanged(getAdapterPosition(), (int) realValue);
            } else {
                listener.onFloatChanged(getAdapterPosition(), realValue);
            }
        }
    }

    /**
     * Left empty: each change is already reported in onProgressChanged while the slider moves.
     */
    @Override
    public void onProgressCommitted(SliderBase slider, float percent) {
    }
}
