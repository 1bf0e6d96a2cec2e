/*
 * Contract for building a widget of a given type styled by a theme.
 */
package app.res2;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

public interface WidgetCreator {

    Widget create(WidgetType type, AppTheme theme);

}
