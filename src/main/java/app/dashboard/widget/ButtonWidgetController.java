/*
 * Drives a toggle-button dashboard widget. It casts the view to ButtonWidgetLayout and the model
 * to Button, then pushes model state into the layout's ThemedToggleButton. Each lifecycle override
 * first calls the OnePinBaseController version, so the shared SwitchValueHandler gets its
 * resolver, widget and listener before this class wires or unwires the toggle. bindData connects
 * the toggle's selection changes to that handler and releaseView disconnects them, so toggles are
 * routed only while a view is bound. updateView recomputes shape, push mode, color, selected and
 * enabled state, font size, pin text and on/off labels on every call.
 */
package app.dashboard.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import app.ui.selectable.ThemedToggleButton;
import app.valuetext.GridLayoutFactory;
import app.valuetext.WidgetSize;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.button.ButtonWidgetLayout;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;

public class ButtonWidgetController extends OnePinBaseController {

    public ButtonWidgetController() {
        super(LayoutIds.buttonWidget);
    }

    @Override
    protected void applyViewTheme(Context context, View deviceView, AppTheme theme, Widget widget) {
        //applying color
        ButtonWidgetLayout widgetLayout = (ButtonWidgetLayout) deviceView;
        widgetLayout.applyTheme(theme);
        // The theme is applied to the layout first, and only then is the toggle color set from the
        // Button model.
        widgetLayout.getButtonStateView().setColor(((Button) widget).getColor());
    }

    @Override
    protected void bindData(Context context, View deviceView, Widget widget) {
        super.bindData(context, deviceView, widget);
        ButtonWidgetLayout widgetLayout = (ButtonWidgetLayout) deviceView;
        ThemedToggleButton buttonStateView = widgetLayout.getButtonStateView();
        // This is the helper that super.bindData just gave the data stream provider to. From here
        // on, selecting or deselecting the toggle runs the helper's onChanged path.
        buttonStateView.setOnSelectedChangedListener(getValueHelper());
    }

    @Override
    protected void releaseView(View deviceView) {
        super.releaseView(deviceView);
        ButtonWidgetLayout widgetLayout = (ButtonWidgetLayout) deviceView;
        ThemedToggleButton buttonStateView = widgetLayout.getButtonStateView();
        // super.releaseView has already cleared the helper's widget and resolver. Removing the
        // listener as well stops a reused view from calling into the shared helper.
        buttonStateView.setOnSelectedChangedListener(null);
    }

    @Override
    public void applyEnabledState(View view, Widget widget, boolean enabled) {
        super.applyEnabledState(view, widget, enabled);

        ButtonWidgetLayout widgetLayout = (ButtonWidgetLayout) view;
        // Enabled state is mirrored onto the toggle here, and updateView sets it again from
        // isEnabled().
        widgetLayout.getButtonStateView().setState(enabled);
    }

    @Override
    public void updateView(View deviceView, Widget widget) {
        super.updateView(deviceView, widget);
        ButtonWidgetLayout widgetLayout = (ButtonWidgetLayout) deviceView;
        Button buttonWidget = (Button) widget;

        // The minimal width comes from the grid spec for the current grid mode, so the same widget
        // width can give a different shape in another grid.
        WidgetSize minSize = GridLayoutFactory.INSTANCE.factoryFor(getGridMode()).specFor(WidgetType.BUTTON).minSize();
        // 0 when the button has the minimal width, 1 otherwise
        int shapeMode = buttonWidget.getWidth() == minSize.getWidth() ? 0 : 1;

        ThemedToggleButton buttonStateView = widgetLayout.getButtonStateView();
        // The actual and minimal widths are both passed on. For example, with a minimum of 2, a
        // width of 2 gives shape mode 0 and a width of 4 gives mode 1.
        buttonStateView.setShape(shapeMode, buttonWidget.getWidth(), minSize.getWidth());

        buttonStateView.setPushMode(buttonWidget.isPushMode());
        buttonStateView.setColor(buttonWidget.getColor());

        ValueDataStream dataStream = resolveOnePinStream(buttonWidget);
        // The resolved stream may be null here; isStateOn receives it as is.
        boolean isOn = buttonWidget.isStateOn(dataStream);
        buttonStateView.setSelected(isOn);
        buttonStateView.setState(isEnabled());

        FontSize fs = buttonWidget.getFontSize();
        // The font size is set only when it differs from the toggle's current one.
        if (fs != buttonStateView.getFontSize()) {
            buttonStateView.setFontSize(fs);
        }
        // Without a resolved stream the pin text is blanked, so text from an earlier bind does not
        // linger.
        if (dataStream == null) {
            buttonStateView.setValueText("");
        } else {
            buttonStateView.setValueText(dataStream.getPinLabel());
        }

        Resources res = buttonStateView.getResources();
        String offLabel = buttonWidget.getOffLabel();
        // Null or empty labels fall back to the default string resources, and the same rule is
        // applied to the on label below.
        offLabel = TextUtils.isEmpty(offLabel) ? res.getString(DashboardStrings.defaultOffLabel) : offLabel;
        String onLabel = buttonWidget.getOnLabel();
        onLabel = TextUtils.isEmpty(onLabel) ? res.getString(DashboardStrings.defaultOnLabel) : onLabel;
        buttonStateView.setLabels(offLabel, onLabel);
    }
}
