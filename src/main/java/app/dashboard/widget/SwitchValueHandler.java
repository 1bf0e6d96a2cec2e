/*
 * Routes on/off changes from toggles, switch views and toggle listeners into one onChanged path
 * that updates the bound model and sends write actions. PAGE and QR buttons only report a widget
 * action on turn-on. Switch models store state via setStateOn, other one-pin models store text
 * derived from the stream, and multi-pin widgets write into their DataStream. Writes use
 * WriteGroupValueAction on GROUP dashboards and WriteValueAction otherwise, except the multi-pin
 * path, which sends nothing on GROUP. Changes are ignored until a resolver is set and the handler
 * is active.
 */
package app.dashboard.widget;

import android.view.View;

import app.datastream2.DataStreamCache;
import app.dashboard.widgets.ActionListener;
import app.ui.selectable.OnSelectedChangedListener;
import app.valuetext.ValueRangeHelper;

import cc.zenbefen.dashboard.views.switchwidget.SwitchWidgetView;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.controllers.AbstractButton;
import com.zenbefen.android.model.widget.controllers.AbstractSwitch;
import com.zenbefen.android.model.widget.controllers.ButtonType;
import com.zenbefen.android.model.widget.controllers.PageInfo;

import view.listener.ViewToggleListener;

class SwitchValueHandler implements OnSelectedChangedListener, SwitchWidgetView.OnCheckedChangeListener, ViewToggleListener {

    private DataStreamCache resolver;
    /**
     * False by default, so no change is handled until setActive(true).
     */
    private boolean active;
    private ActionListener callback;

    private TargetWidget widget;
    private DataStream dataStream;

    private DashBoardType dashboardType = DashBoardType.TILE;

    @Override
    public void onViewToggled(View view, boolean isOn) {
        onChanged(isOn);
    }

    @Override
    public void onCheckedChanged(SwitchWidgetView view, boolean isChecked) {
        onChanged(isChecked);
    }

    @Override
    public void onChanged(boolean isOn) {
        if (resolver == null || !active) {
            return;
        }

        if (widget instanceof AbstractButton) {
            ButtonType buttonType = ((AbstractButton) widget).getButtonType();
            // Page and QR buttons act only on turn-on; turn-off is swallowed, and neither ever
            // writes a value.
            if (buttonType == ButtonType.PAGE) {
                if (isOn) {
                    PageInfo pageInfo = ((AbstractButton) widget).getPageInfo();
                    if (callback != null && pageInfo != null) {
                        callback.onWidgetAction(widget.getId(), pageInfo);
                    }
                }
                return;
            } else if (buttonType == ButtonType.QR) {
                if (isOn) {
                    if (callback != null) {
                        callback.onWidgetAction(widget.getId(), ButtonType.QR);
                    }
                }
                return;
            }
        }

        // Checked before the OnePinWidget case, so a model that is both takes this branch.
        if (widget instanceof AbstractSwitch) {
            AbstractSwitch switchWidget = (AbstractSwitch) widget;

            ValueDataStream dataStream = resolver.getWidgetDataStream(switchWidget);
            if (dataStream == null) {
                return;
            }

            // State is stored on the model before the readiness check, so the model follows the
            // toggle even when no action is sent.
            switchWidget.setStateOn(dataStream, isOn);
            String value = switchWidget.getValue();
            if (!switchWidget.isReadyForHardwareAction() || callback == null || value == null) {
                return;
            }

            if (dashboardType == DashBoardType.GROUP) {
                callback.sendAction(
                        WriteGroupValueAction.obtain(switchWidget.getTargetId(), switchWidget.getId(), dataStream, value)
                );
            } else {
                callback.sendAction(
                        WriteValueAction.obtain(switchWidget.getTargetId(), switchWidget, dataStream, value)
                );
            }
        } else if (widget instanceof OnePinWidget) {
            OnePinWidget onePinWidget = (OnePinWidget) widget;
            ValueDataStream dataStream = resolver.getWidgetDataStream(onePinWidget);
            if (dataStream == null) {
                return;
            }

            // getBoundText derives the text from the stream and the on flag; a null result is
            // stored but never sent.
            String value = ValueRangeHelper.getBoundText(dataStream, isOn);
            onePinWidget.setValue(value);
            if (!onePinWidget.isReadyForHardwareAction() || callback == null || value == null) {
                return;
            }
            if (dashboardType == DashBoardType.GROUP) {
                callback.sendAction(
                        WriteGroupValueAction.obtain(onePinWidget.getTargetId(), onePinWidget.getId(), dataStream, value)
                );
            } else {
                callback.sendAction(
                        WriteValueAction.obtain(onePinWidget.getTargetId(), onePinWidget, dataStream, value)
                );
            }
        } else if (widget != null) {
            //multi pin
            if (!BaseDataStream.isNotEmpty(dataStream)) {
                return;
            }
            // The stored DataStream must resolve to a value stream, whose type governs the bound
            // text.
            ValueDataStream valueDataStream = resolver.getDataStream(dataStream);
            if (valueDataStream == null) {
                return;
            }
            String value = ValueRangeHelper.getBoundText(valueDataStream, isOn);
            dataStream.setValue(value);
            if (callback == null || value == null) {
                return;
            }
            // On GROUP dashboards only the local DataStream is updated. This path also has no
            // hardware readiness check.
            if (dashboardType != DashBoardType.GROUP) {
                callback.sendAction(
                        WriteValueAction.obtain(widget.getTargetId(), widget.getId(), valueDataStream, value)
                );
            }
        }
    }

    void clear() {
        widget = null;
        resolver = null;
    }

    void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    public void setDashboardType(DashBoardType dashboardType) {
        this.dashboardType = dashboardType;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    void setResolver(DataStreamCache resolver) {
        this.resolver = resolver;
    }

    /**
     * The DataStream is kept for multi-pin use; bindOnePin leaves it untouched.
     */
    void bindMultiPin(MultiPinWidget widget, DataStream dataStream) {
        this.widget = widget;
        this.dataStream = dataStream;
    }

    void bindOnePin(OnePinWidget widget) {
        this.widget = widget;
    }
}
