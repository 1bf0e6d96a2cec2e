/*
 * Presents a slope control with two draggable points. updateView copies the axes, point labels,
 * ranges and positions from the SlopeControl model onto the view, and binds the listener to the
 * model and its resolved stream. When the user moves a point, the listener stores it in the model
 * and may send the model's value as one write action. That action goes through the sink set by
 * setActionListener.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.slopecontrol.SlopeControlView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.SlopeControl;

public class SlopeControlPresenter extends BaseWidget {

    private SlopeControlListener listener;

    private SlopeControlView slopeView;

    public SlopeControlPresenter() {
        super(LayoutIds.control_slope);
        this.listener = new SlopeControlListener();
    }

    @Override
    protected void applyViewTheme(Context context, View widgetView, AppTheme appTheme, Widget widget) {
        slopeView.onThemeLoaded(appTheme);
    }

    @Override
    protected void bindData(Context context, View widgetView, Widget widget) {
        slopeView = (SlopeControlView) widgetView.findViewById(DashboardIds.slope_control);
        // bindData swaps in a fresh listener, which has no model and no sink. setActionListener
        // has to run after this for point moves to send actions.
        listener = new SlopeControlListener();
        slopeView.setOnSlopeControlChangedListener(listener);
    }

    @Override
    protected void releaseView(View rootView) {
        // Clearing the model and the stream makes any late callback from the detached view return
        // early.
        listener.reset();
        slopeView.setOnSlopeControlChangedListener(null);
        slopeView = null;
    }

    @Override
    public void setActionListener(View view, ActionListener actionListener) {
        super.setActionListener(view, actionListener);
        listener.setActionSink(actionListener);
    }

    @Override
    public void updateView(View widgetView, Widget dashBoardWidget) {
        super.updateView(widgetView, dashBoardWidget);

        SlopeControl widget = (SlopeControl) dashBoardWidget;

        // The stream is resolved on every update, so the listener always sends to the pin the
        // model currently names.
        listener.bind(widget, resolveOnePinStream(widget));

        slopeView.setColor(widget.getColor());
        slopeView.setXAxis(widget.getXAxis());
        slopeView.setYAxis(widget.getYAxis());

        SlopeControl.Point x1Point = widget.getX1();
        SlopeControl.Point x2Point = widget.getX2();

        SlopeControl.Point y1Point = widget.getY1();
        SlopeControl.Point y2Point = widget.getY2();

        slopeView.setPoint1Labels(x1Point.getName(), y1Point.getName());
        slopeView.setPoint2Labels(x2Point.getName(), y2Point.getName());

        // Each point gets its x and y ranges from the model's point pair before its position is
        // set.
        slopeView.setPoint1Range(x1Point, y1Point);
        slopeView.setPoint2Range(x2Point, y2Point);

        slopeView.setPoint1(widget.getPoint1());
        slopeView.setPoint2(widget.getPoint2());
    }

    /**
     * Forwards point moves from SlopeControlView into the bound SlopeControl and decides whether
     * each move sends the model's value.
     */
    private static final class SlopeControlListener implements SlopeControlView.OnSlopeChangeListener {

        private SlopeControl control;
        private ValueDataStream stream;

        private ActionListener actionSink;

        @Override
        public void onPoint2Changed(float x, float y, boolean dataSend) {
            if (control == null) {
                return;
            }

            // The model is updated on every move, whether or not a value is sent.
            control.setPoint2(x, y);

            sendValue(dataSend);
        }

        @Override
        public void onPoint1Changed(float x, float y, boolean dataSend) {
            if (control == null) {
                return;
            }

            control.setPoint1(x, y);

            sendValue(dataSend);
        }

        void reset() {
            this.control = null;
            this.stream = null;
        }

        /**
         * A value is sent when exactly one of send-on-release and dataSend is true. With
         * send-on-release on, only moves reported with dataSend false send; with it off, only
         * moves with dataSend true send. Nothing is sent without a model, a sink, a pin, a stream
         * and a value.
         */
        void sendValue(boolean dataSend) {
            if (control == null || actionSink == null || control.isPinEmpty()) {
                return;
            }

            boolean triggerDown = control.isSendOnReleaseOn();
            if ((triggerDown && !dataSend) || (!triggerDown && dataSend)) {
                String val = control.getValue();
                if (stream != null && val != null) {
                    WriteValueAction action = WriteValueAction.obtain(control.getTargetId(),
                            control, stream, val);
                    action.setFrequency(control.getFrequency());
                    actionSink.sendAction(action);
                }
            }
        }

        void setActionSink(ActionListener actionSink) {
            this.actionSink = actionSink;
        }

        void bind(SlopeControl widget, ValueDataStream dataStream) {
            this.control = widget;
            this.stream = dataStream;
        }
    }
}
