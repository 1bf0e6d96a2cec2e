/*
 * Binds an icon button layout to an IconButton model through one state view. bindData looks up the
 * view and routes its selection changes to the value helper from the base class. updateView pushes
 * the button, its on/off state for the resolved pin and a sizing rule on each refresh, and
 * releaseView detaches the listener. applyViewTheme and updateView both dereference stateView, so
 * they depend on bindData having run and releaseView not yet.
 */
package app.dashboard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.iconbutton.IconButtonStateView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.IconButton;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

public class IconButtonWidget extends OnePinBaseController {

    private IconButtonStateView stateView;

    public IconButtonWidget() {
        super(LayoutIds.ICON_BUTTON);
    }

    @Override
    protected void applyViewTheme(Context context, View viewHolder, AppTheme appTheme, Widget widget) {
        stateView.onThemeLoaded(appTheme);
    }

    @Override
    protected void bindData(Context context, View viewHolder, Widget widget) {
        super.bindData(context, viewHolder, widget);
        stateView = viewHolder.findViewById(DashboardIds.ICON_BUTTON);
        stateView.setOnSelectedChangedListener(getValueHelper());
    }

    @Override
    public void releaseView(View viewHolder) {
        super.releaseView(viewHolder);
        // The listener is detached before the reference is dropped, so a released view stops
        // reporting selection changes into this controller's helper.
        stateView.setOnSelectedChangedListener(null);
        stateView = null;
    }

    @Override
    public void updateView(View viewHolder, Widget widget) {
        super.updateView(viewHolder, widget);

        IconButton button = (IconButton) widget;
        ValueDataStream pin = resolveOnePinStream(button);

        stateView.setButton(button);
        // The selected state is read from the pin resolved for this button, so each refresh
        // reflects the current stream value.
        stateView.setSelected(button.isStateOn(pin));

        // Rectangles fill the cell; other shapes are kept square along the shorter side
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) stateView.getLayoutParams();
        if (button.getShape() == Shape.RECTANGLE) {
            // The params are rewritten only when the ratio actually changes, so repeated refreshes
            // with the same shape don't start new layout passes.
            if (lp.dimensionRatio != null) {
                lp.dimensionRatio = null;
                stateView.setLayoutParams(lp);
                // requestLayout is skipped while the view is already inside a layout pass.
                if (!stateView.isInLayout()) {
                    stateView.requestLayout();
                }
            }
        } else {
            //noinspection PointlessBooleanExpression
            if (widget.getWidth() >= widget.getHeight() == true) {
                if (!TextUtils.equals(lp.dimensionRatio, "W, 1:1")) {
                    lp.dimensionRatio = "W, 1:1";
                    stateView.setLayoutParams(lp);
                    if (!stateView.isInLayout()) {
                        stateView.requestLayout();
                    }
                }
            } else {
                if (!TextUtils.equals(lp.dimensionRatio, "H, 1:1")) {
                    lp.dimensionRatio = "H, 1:1";
                    stateView.setLayoutParams(lp);
                    if (!stateView.isInLayout()) {
                        stateView.requestLayout();
                    }
                }
            }
        }
    }
}
