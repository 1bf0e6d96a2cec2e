/*
 * The same kind of form as the axis editor, but for a SlopeControl.Point with only a name, a min
 * and a max. The layout is inflated and its views are looked up in the constructor. setPoint and
 * fillPoint copy values in each direction. Unlike setAxis, setPoint does not change the digit
 * limit, so callers set it separately with setMaximumFractionDigits.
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

public class SlopePointLayout extends ConstraintLayout {

    /**
     * Set from the pointName XML attribute or from setPointName. It stays null when neither
     * supplies a value.
     */
    private String pointName;
    private LabelTextView nameLabel;
    private ThemedEditText nameEdit;
    private LabelTextView minLabel;
    private LabelTextView maxLabel;
    private NumberEditText minEdit;
    private NumberEditText maxEdit;

    public SlopePointLayout(Context context) {
        super(context);

        initViews(context, null);
    }

    public SlopePointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);
    }

    /**
     * Writes the typed name and the two editor values into the caller's point.
     */
    public void fillPoint(SlopeControl.Point point) {
        point.setName(nameEdit.getText().toString());
        point.setMin(minEdit.getValue());
        point.setMax(maxEdit.getValue());
    }

    /**
     * Looks up the same view ids that the axis form uses, but inside its own layout resource.
     */
    protected void initViews(Context context, AttributeSet attrs) {
        View.inflate(context, LayoutIds.slopePointLayout, this);
        if (attrs != null) {
            TypedArray a = context.getTheme()
                    .obtainStyledAttributes(attrs, StyleableIds.SlopePointLayout, 0, 0);
            pointName = a.getString(StyleableIds.SlopePointLayout_pointName);
            a.recycle();
        }
        nameLabel = findViewById(ViewIds.slopeTitle);
        nameEdit = findViewById(ViewIds.slopeName);
        minLabel = findViewById(ViewIds.slopeMinLabel);
        maxLabel = findViewById(ViewIds.slopeMaxLabel);
        minEdit = findViewById(ViewIds.slopeMin);
        maxEdit = findViewById(ViewIds.slopeMax);

        if (pointName != null) {
            setPointName(pointName);
        }
    }

    public void setMaximumFractionDigits(int digits) {
        minEdit.setDigitsAfterZero(digits);
        maxEdit.setDigitsAfterZero(digits);
    }

    /**
     * Leaves the digit limit unchanged. Call setMaximumFractionDigits first if the point needs a
     * different precision.
     */
    public void setPoint(SlopeControl.Point point) {
        nameEdit.setText(point.getName());
        minEdit.setValue(point.getMin());
        maxEdit.setValue(point.getMax());
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;

        Resources res = getResources();
        // The title shows the bare name. The name editor and the min and max labels use formatted
        // string resources, and the name editor loses any text the user has typed.
        nameLabel.setText(pointName);
        nameEdit.setText(res.getString(StringRes.slopePointName, pointName));
        minLabel.setText(res.getString(StringRes.slopeMin, pointName));
        maxLabel.setText(res.getString(StringRes.slopeMax, pointName));
    }
}
