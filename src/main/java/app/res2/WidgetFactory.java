/*
 * Builds a ready widget from its type: the type supplies the instance, init runs first, then
 * themable widgets get the theme, and buttons are set to a push button.
 */
package app.res2;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.AbstractButton;
import com.zenbefen.android.model.widget.controllers.ButtonType;

public final class WidgetFactory {

    public static Widget create(WidgetCreator creator, WidgetType type, AppTheme theme) {
        Widget newWidget = type.createWidget();
        newWidget.init();
        if (newWidget instanceof ThemableWidget) {
            ThemableWidget themableWidget = (ThemableWidget) newWidget;
            themableWidget.initTheme(theme);
        }
        // Checked separately from the theme step, so a widget that is both themable and a button
        // gets both.
        if (newWidget instanceof AbstractButton) {
            ((AbstractButton) newWidget).setButtonType(ButtonType.PUSH);
        }
        return newWidget;
    }

}
