/*
 * Fixes the edges of a widget that matches its parent by writing equalities straight into the
 * equation system, instead of leaving them to the general constraint solve. Each axis is handled
 * on its own, and only when the container's size on that axis is not wrap-content. A resolved axis
 * gets resolution 2, and the widget's dimension is set from the same numbers as the equalities.
 */
package layout.constraint;

import solver.EquationSystem;

public class WidgetSizing {

    static boolean[] flags = new boolean[3];

    /**
     * Determine the matchConstraints match_parent case.
     * Using the system variables directly
     *
     * @param container the constraint object where the constraints will be applied
     * @param system    the linear system
     * @param widget    the constraint widget to apply the constraints to
     */
    static void applyMatchParent(ConstraintRoot container, EquationSystem system, LayoutWidget widget) {
        // Both resolutions start at -1, so an axis left unresolved reads as -1 afterwards.
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;
        // A wrap-content container has no width known yet, so the right edge could not be computed
        // from it.
        if (container.dimensionBehaviors[0] != LayoutWidget.SizeBehavior.WRAP_CONTENT) {
            if (widget.dimensionBehaviors[0] == LayoutWidget.SizeBehavior.MATCH_PARENT) {
                int left = widget.left.margin;
                // Example: container width 400, left margin 10, right margin 20 give left = 10 and
                // right = 380.
                int right = container.getWidth() - widget.right.margin;
                widget.left.solverVariable = system.createVariable(widget.left);
                widget.right.solverVariable = system.createVariable(widget.right);
                system.addEquality(widget.left.solverVariable, left);
                system.addEquality(widget.right.solverVariable, right);
                widget.horizontalResolution = 2;
                widget.setHorizontalDimension(left, right);
            }
        }
        if (container.dimensionBehaviors[1] != LayoutWidget.SizeBehavior.WRAP_CONTENT) {
            if (widget.dimensionBehaviors[1] == LayoutWidget.SizeBehavior.MATCH_PARENT) {
                int top = widget.top.margin;
                int bottom = container.getHeight() - widget.bottom.margin;
                widget.top.solverVariable = system.createVariable(widget.top);
                widget.bottom.solverVariable = system.createVariable(widget.bottom);
                system.addEquality(widget.top.solverVariable, top);
                system.addEquality(widget.bottom.solverVariable, bottom);
                // 8 is the gone visibility
                if (widget.baselineDistance > 0 || widget.getVisibility() == 8) {
                    // The baseline is pinned at top plus the baseline distance. Example: top 16
                    // and distance 12 give 28.
                    widget.baseline.solverVariable = system.createVariable(widget.baseline);
                    system.addEquality(widget.baseline.solverVariable, top + widget.baselineDistance);
                }
                widget.verticalResolution = 2;
                widget.setVerticalDimension(top, bottom);
            }
        }
    }

    public static final boolean hasFlag(int value, int flag) {
        // True only when every bit of flag is set in value. Example: value 6 with flag 2 is true,
        // with flag 5 is false; flag 0 is always true.
        return (value & flag) == flag;
    }

}
