/*
 * Contract for building Intents for a Widget. Every builder takes a non-null Context and Widget
 * plus a DashBoardType; which ids, page type and orientation each one also takes differs per
 * method.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

public interface WidgetIntentFactory {

    WidgetType[] getWidgetTypes();

    Intent createWidgetIntent(
            @NonNull Context context,
            @NonNull Widget widget,
            int dashboardId,
            DashBoardType dashBoardType,
            PageType pageType,
            int orientation
    );

    /**
     * Takes targetId where the others take dashboardId, and has no PageType.
     */
    Intent createDashboardIntent(
            @NonNull Context context,
            @NonNull Widget widget,
            int targetId,
            DashBoardType dashBoardType,
            int orientation
    );

    Intent createSettingsIntent(
            @NonNull Context context,
            @NonNull Widget widget,
            int dashboardId,
            DashBoardType dashBoardType,
            PageType pageType,
            int orientation
    );

    /**
     * The only builder that takes both dashboardId and targetId.
     */
    Intent createDetailIntent(
            @NonNull Context context,
            @NonNull Widget widget,
            int dashboardId,
            DashBoardType dashBoardType,
            PageType pageType,
            int orientation,
            int targetId
    );

    /**
     * Takes no PageType and no orientation.
     */
    Intent createWidgetScreenIntent(
            @NonNull Context context,
            @NonNull Widget widget,
            int dashboardId,
            DashBoardType dashBoardType
    );

}
