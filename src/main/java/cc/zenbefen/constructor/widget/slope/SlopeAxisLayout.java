/*
 * A form for editing one axis of a SlopeControl. It inflates a fixed layout into itself, looks up
 * its labels and number editors, and moves values between those views and a SlopeControl.Axis.
 * setAxis copies an axis into the editors, and fillAxis writes the edited name and numbers back
 * into an axis the caller supplies. An axis name, from the XML attribute or from setAxisName, is
 * formatted into each label and is also put into the name editor as its starting text.
 */
package cc.zenbefen.constructor.widget.slope;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.model.widget.controllers.SlopeControl;

import app.res2.ViewIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.StyleableIds;

public class SlopeAxisLayout extends ConstraintLayout {

    /**
     * Set from the axisName XML attribute or from setAxisName. While it is null, the labels keep
     * the texts that come from the inflated layout.
     */
    private String axisName;
    private LabelTextView axisNameLabel;
    private ThemedEditText nameEdit;
    private LabelTextView minLabel;
    private LabelTextView maxLabel;
    private NumberEditText minEdit;
    private NumberEditText maxEdit;
    private LabelTextView moveStepLabel;
    private LabelTextView gridStepLabel;
    private NumberEditText moveStepEdit;
    private NumberEditText gridStepEdit;

    public SlopeAxisLayout(Context context) {
        super(context);

        initViews(context, null);
    }

    public SlopeAxisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);
    }

    /**
     * Writes into the caller's object: the name is the editor text as typed, and each number is
     * whatever getValue returns from its editor.
     */
    public void fillAxis(SlopeControl.Axis axis) {
        axis.setName(nameEdit.getText().toString());
        axis.setMin(minEdit.getValue());
        axis.setMax(maxEdit.getValue());
        axis.setMoveStep(moveStepEdit.getValue());
        axis.setGridStep(gridStepEdit.getValue());
    }

    protected void initViews(Context context, AttributeSet attrs) {
        // Inflating with this view as the root adds the layout's views as children here, so the
        // findViewById calls below search that tree.
        View.inflate(context, LayoutIds.slopeAxisLayout, this);
        if (attrs != null) {
            // Both the default style attribute and the default style resource are 0, so only the
            // XML and the theme supply the value. The TypedArray must be recycled once it has been
            // read.
            TypedArray a = context.getTheme()
                    .obtainStyledAttributes(attrs, StyleableIds.SlopeAxisLayout, 0, 0);
            axisName = a.getString(StyleableIds.SlopeAxisLayout_axisName);
            a.recycle();
        }
        axisNameLabel = findViewById(ViewIds.slopeTitle);
        nameEdit = findViewById(ViewIds.slopeName);
        minLabel = findViewById(ViewIds.slopeMinLabel);
        maxLabel = findViewById(ViewIds.slopeMaxLabel);
        minEdit = findViewById(ViewIds.slopeMin);
        maxEdit = findViewById(ViewIds.slopeMax);
        moveStepLabel = findViewById(ViewIds.slopeMoveStepLabel);
        gridStepLabel = findViewById(ViewIds.slopeGridStepLabel);
        moveStepEdit = findViewById(ViewIds.slopeMoveStep);
        gridStepEdit = findViewById(ViewIds.slopeGridStep);

        // Done after every view lookup, because setAxisName writes into all of the labels and the
        // name editor.
        if (axisName != null) {
            setAxisName(axisName);
        }
    }

    public void setAxis(SlopeControl.Axis axis) {
        // The digit limit is set on all four number editors before any value is written into them.
        setMaximumFractionDigits(axis.getMaximumFractionDigits());

        nameEdit.setText(axis.getName());
        minEdit.setValue(axis.getMin());
        maxEdit.setValue(axis.getMax());
        moveStepEdit.setValue(axis.getMoveStep());
        gridStepEdit.setValue(axis.getGridStep());
    }

    /**
     * Each string resource takes the axis name as its format argument. For example, with "X" the
     * slopeMin label is built from that resource formatted with "X". The name editor is
     * overwritten too, which replaces any name the user has typed.
     */
    public void setAxisName(String axisName) {
        this.axisName = axisName;

        Resources res = getResources();
        axisNameLabel.setText(res.getString(StringRes.slopeAxisTitle, axisName));
        nameEdit.setText(res.getString(StringRes.slopeAxisName, axisName));
        minLabel.setText(res.getString(StringRes.slopeMin, axisName));
        maxLabel.setText(res.getString(StringRes.slopeMax, axisName));
        moveStepLabel.setText(res.getString(StringRes.slopeAxisMoveStep, axisName));
        gridStepLabel.setText(res.getString(StringRes.slopeAxisGridStep, axisName));
    }

    /**
     * Changes only the four number editors. The name editor is left as it is.
     */
    public void setMaximumFractionDigits(int digits) {
        minEdit.setDigitsAfterZero(digits);
        maxEdit.setDigitsAfterZero(digits);
        moveStepEdit.setDigitsAfterZero(digits);
        gridStepEdit.setDigitsAfterZero(digits);
    }
}
