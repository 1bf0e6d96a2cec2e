/*
 * Shows a three-segment switch whose indexes 0, 1 and 2 map to left, middle and right through
 * ALIGNMENTS, starting on middle. Setters and the listener turn alignments into indexes and back,
 * so a null or out-of-range selection reads as middle.
 */
package cc.zenbefen.constructor.widget;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.widget.themed.SegmentedTextSwitch;


/**
 * Left / middle / right switch for a widget's text alignment. The enum is named in full because
 * View.TextAlignment would shadow an import inside a view.
 */
public class AlignmentSwitch extends SegmentedTextSwitch {

    public interface OnAlignmentChangedListener {
        void onAlignmentChanged(com.zenbefen.android.model.enums.TextAlignment alignment);
    }

    /**
     * Order fixes the index mapping: the labels set in init must stay in this same order.
     */
    private static final com.zenbefen.android.model.enums.TextAlignment[] ALIGNMENTS = {com.zenbefen.android.model.enums.TextAlignment.LEFT, com.zenbefen.android.model.enums.TextAlignment.MIDDLE, com.zenbefen.android.model.enums.TextAlignment.RIGHT};

    public AlignmentSwitch(Context context) {
        super(context);
        init();
    }

    public AlignmentSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLabels("Left", "Middle", "Right");
        setSelectedIndex(1);
    }

    public void setAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        // Null selects middle; an alignment not in ALIGNMENTS gives indexOf -1.
        setSelectedIndex(alignment == null ? 1 : java.util.Arrays.asList(ALIGNMENTS).indexOf(alignment));
    }

    public com.zenbefen.android.model.enums.TextAlignment getAlignment() {
        int index = getSelectedIndex();
        // Any negative index, such as the -1 left by an unknown alignment, reads back as middle.
        return index < 0 ? com.zenbefen.android.model.enums.TextAlignment.MIDDLE : ALIGNMENTS[index];
    }

    public void setOnAlignmentChangedListener(OnAlignmentChangedListener listener) {
        // A null listener clears the underlying selection listener instead of wrapping it.
        setOnSelectionChangedListener(listener == null ? null : index -> listener.onAlignmentChanged(ALIGNMENTS[index]));
    }
}
