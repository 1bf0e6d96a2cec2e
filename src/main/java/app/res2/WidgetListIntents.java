/*
 * Builds the intent that opens the widget list constructor in template mode. The dashboard type is
 * always TILE, and the given template id is passed through unchanged.
 */
package app.res2;

import android.content.Context;
import android.content.Intent;

import cc.zenbefen.constructor.activity.WidgetListConstructorActivity;

import com.zenbefen.android.model.enums.DashBoardType;

public final class WidgetListIntents {

    public static Intent createTileWidgetListIntent(WidgetListHost host, Context context, int templateId) {
        return WidgetListConstructorActivity.createTemplateIntent(context, DashBoardType.TILE, templateId);
    }

}
