/*
 * Decides what a user may do with widgets and builds their screens. Permission, page, add and edit
 * checks take a Context. createFragment and createIntent build a screen for one widget from its
 * dashboard type, dashboard id, page id and page type.
 */
package app.widget.action;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

public interface WidgetActionFactory {

    boolean hasPermission(Context context);

    boolean canShowPage(Context context, int pageId);

    boolean canAddWidget(Context context, WidgetType widgetType);

    Fragment createFragment(Context context, Widget widget, DashBoardType dashBoardType, int dashboardId, int pageId, PageType pageType);

    Intent createIntent(Context context, Widget widget, DashBoardType dashBoardType, int dashboardId, int pageId, PageType pageType);

    boolean isEditable(Context context, WidgetType widgetType);
}
