/*
 * Holds layout widgets and sizes them through the measurer of its parent, which the casts require
 * to be a ConstraintRoot. measureChild and measureChildren both fill the one shared measureSpec,
 * pass it to the measurer, then copy the measured size back into the child. Padding setters store
 * raw values, and updateRtlSizes later maps the start and end sizes onto left and right. When the
 * root reports an update, every non-null child is invalidated.
 */
package layout.constraint;

import measure.Measurement;

/**
 * A helper widget that measures the widgets it holds.
 */
public class ConstraintContainer extends LayoutGroup {

    private int padding = 0;
    private int paddingLeft = 0;

    /**
     * Start and end sizes are direction-relative; updateRtlSizes turns them into the absolute
     * leftSize and rightSize.
     */
    private int startSize = 0;
    private int endSize = 0;

    private int leftSize = 0;
    private int rightSize = 0;

    private boolean needsLayout = false;

    private int measuredWidth = 0;
    private int measuredHeight = 0;

    /**
     * One spec object is reused for every measure call, so each call overwrites the last result,
     * which must be copied out before the next child is measured.
     */
    protected Measurement.Spec measureSpec = new Measurement.Spec();
    /**
     * Filled lazily from the parent by measureChild and kept after that; measureChildren looks the
     * measurer up again each time instead of using this field.
     */
    Measurement.Measurer measurer = null;

    @Override
    public void onUpdate(ConstraintRoot container) {
        invalidateChildren();
    }

    public void updateRtlSizes(boolean trans) {
        // When both sizes are zero, left and right keep their current values. Example: startSize
        // 8, endSize 0, trans true gives leftSize 0 and rightSize 8; trans false gives leftSize 8
        // and rightSize 0.
        if (startSize > 0 || endSize > 0) {
            if (trans) {
                leftSize = endSize;
                rightSize = startSize;
            } else {
                leftSize = startSize;
                rightSize = endSize;
            }
        }
    }

    public void invalidateChildren() {
        // Null slots in the children array are skipped, so a sparse array is tolerated.
        for (int i = 0; i < childCount; i++) {
            LayoutWidget child = children[i];
            if (child == null) continue;
            child.invalidate(true);
        }
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getLeftSize() {
        return leftSize;
    }

    public int getRightSize() {
        return rightSize;
    }

    public int getPadding() {
        return padding;
    }

    protected void measureChild(LayoutWidget child, LayoutWidget.SizeBehavior widthMeasureMode, int widthSize, LayoutWidget.SizeBehavior heightMeasureMode, int heightSize) {
        // Without a parent and without a cached measurer, the method returns and leaves the
        // child's size unchanged.
        if (this.measurer == null && this.getParent() != null) {
            measurer = ((ConstraintRoot) this.getParent()).getMeasurer();
        }
        if (measurer == null) return;
        Measurement.Spec measure = measureSpec;
        measure.horizontalBehavior = widthMeasureMode;
        measure.verticalBehavior = heightMeasureMode;
        measure.horizontalDimension = widthSize;
        measure.verticalDimension = heightSize;
        measurer.measure(child, measure);
        // Width, height, baseline flag and baseline distance all come from the spec the measurer
        // just filled.
        child.setWidth(measureSpec.measuredWidth);
        child.setHeight(measureSpec.measuredHeight);
        child.setHasBaseline(measureSpec.measuredHasBaseline);
        child.setBaselineDistance(measureSpec.measuredBaseline);
    }

    /**
     * Measures the children with the parent's measurer, skipping guidelines and
     * children that are match-constraint on both axes without wrap behaviour.
     *
     * @return false if no measurer is available, and true otherwise.
     */
    protected boolean measureChildren() {
        Measurement.Measurer measurer = null;
        LayoutWidget parent = this.parent;
        if (parent != null) {
            measurer = ((ConstraintRoot) parent).getMeasurer();
        }
        if (measurer == null) return false;
        for (int i = 0; i < childCount; i++) {
            LayoutWidget child = children[i];
            if (child == null || (child instanceof Guideline)) continue;
            LayoutWidget.SizeBehavior childHorizontal = child.getDimensionBehavior(0);
            LayoutWidget.SizeBehavior childVertical = child.getDimensionBehavior(1);
            // A child is skipped only when both axes are MATCH_CONSTRAINT and neither default is
            // 1. Example: defaults 0 and 0 are skipped, while defaults 1 and 0 are measured, and
            // both axes are then measured as WRAP_CONTENT.
            boolean skip = childHorizontal == LayoutWidget.SizeBehavior.MATCH_CONSTRAINT && child.matchConstraintDefaultWidth != 1 && childVertical == LayoutWidget.SizeBehavior.MATCH_CONSTRAINT && child.matchConstraintDefaultHeight != 1;
            if (skip) continue;
            if (childHorizontal == LayoutWidget.SizeBehavior.MATCH_CONSTRAINT) {
                childHorizontal = LayoutWidget.SizeBehavior.WRAP_CONTENT;
            }
            if (childVertical == LayoutWidget.SizeBehavior.MATCH_CONSTRAINT) {
                childVertical = LayoutWidget.SizeBehavior.WRAP_CONTENT;
            }
            Measurement.Spec measure = measureSpec;
            measure.horizontalBehavior = childHorizontal;
            measure.verticalBehavior = childVertical;
            // The child's current width and height are passed as the sizes to measure against.
            measure.horizontalDimension = child.getWidth();
            measure.verticalDimension = child.getHeight();
            measurer.measure(child, measure);
            child.setWidth(measureSpec.measuredWidth);
            child.setHeight(measureSpec.measuredHeight);
            // Unlike measureChild, this copies no baseline flag, only the distance.
            child.setBaselineDistance(measureSpec.measuredBaseline);
        }
        return true;
    }

    public boolean isNeedsLayout() {
        return needsLayout;
    }

    protected void setNeedsLayout(boolean needsLayout) {
        this.needsLayout = needsLayout;
    }

    public void setFrame(int l, int t, int r, int b) {

    }

    public void setSize(int w, int h) {
        measuredWidth = w;
        measuredHeight = h;
    }

    public void setAllPadding(int pad) {
        // One value sets the padding, the left padding and both the start and end sizes; left and
        // right sizes wait for updateRtlSizes.
        padding = pad;
        paddingLeft = pad;
        startSize = pad;
        endSize = pad;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setEndSize(int endSize) {
        this.endSize = endSize;
    }

    public void setLeftSize(int leftSize) {
        this.leftSize = leftSize;
    }

    public void setRightSize(int rightSize) {
        this.rightSize = rightSize;
    }

    public void setStartSize(int startSize) {
        // Sets left and right to the same value as well. Example: setStartSize(12) makes leftSize
        // and rightSize both 12 until updateRtlSizes or the left and right setters change them.
        this.startSize = startSize;
        this.leftSize = startSize;
        this.rightSize = startSize;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

}
