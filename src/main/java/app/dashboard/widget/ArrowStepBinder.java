/*
 * Picks the step widget's icon resources and passes the arrow-step layout to its parent presenter.
 */
package app.dashboard.widget;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.LayoutIds;

import com.zenbefen.android.model.widget.controllers.AbstractStep;

public class ArrowStepBinder extends StepPresenter {

    public ArrowStepBinder() {
        super(LayoutIds.arrowStep);
    }

    @Override
    protected int getStepIconRes(AbstractStep stepWidget, boolean isRight) {
        // When the widget has arrows on, the arrow-styled resource for the requested side is used;
        // otherwise the plain left or right resource is used.
        if (stepWidget.isArrowsOn()) {
            if (isRight) {
                return DashboardStrings.stepArrowRight;
            } else {
                return DashboardStrings.stepArrowLeft;
            }
        } else {
            if (isRight) {
                return DashboardStrings.stepRight;
            } else {
                return DashboardStrings.stepLeft;
            }
        }
    }
}
