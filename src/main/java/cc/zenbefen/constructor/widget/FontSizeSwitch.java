/*
 * Shows a four-segment switch whose indexes 0 to 3 map to auto, small, medium and large through
 * SIZES, starting on auto. Setting a size selects its index, with null treated as auto, and the
 * listener gets the size at the chosen index.
 */
package cc.zenbefen.constructor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.zenbefen.android.model.enums.FontSize;

import java.util.Arrays;

/**
 * Auto / small / medium / large switch for a template's font size. Auto is the templates' default.
 */
public class FontSizeSwitch extends SegmentedTextSwitch {

    public interface OnFontSizeChangedListener {
        void onFontSizeChanged(@NonNull FontSize fontSize);
    }

    /**
     * Index order must match the labels in init, since both use the same positions.
     */
    private static final FontSize[] SIZES = {FontSize.AUTO, FontSize.SMALL, FontSize.MEDIUM, FontSize.LARGE};

    public FontSizeSwitch(Context context) {
        super(context);
        init();
    }

    public FontSizeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLabels("Auto", "Small", "Medium", "Large");
        setSelectedIndex(0);
    }

    public void setFontSize(FontSize fontSize) {
        // Null maps to index 0 (auto); a size missing from SIZES gives indexOf -1.
        setSelectedIndex(fontSize == null ? 0 : Arrays.asList(SIZES).indexOf(fontSize));
    }

    public void setOnFontSizeChangedListener(OnFontSizeChangedListener listener) {
        // A null listener is passed through so the underlying listener is cleared.
        setOnSelectionChangedListener(listener == null ? null : index -> listener.onFontSizeChanged(SIZES[index]));
    }
}
