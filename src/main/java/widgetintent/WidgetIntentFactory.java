/*
 * Builds the Intents that open activities for certain widget types, implementing the
 * WidgetIntentFactory contract from the app's menu package. Each method switches on the widget's
 * type (and, for the dashboard and detail methods, also on a view id) and returns null when there
 * is nothing to open. Activity intents carry the widget object, its id, the target content id and
 * the dashboard type, and the page-aware variants also add the parent page type and id. Link
 * buttons are handed to WebViewActivity helpers instead. createWidgetIntent does not look at the
 * type at all.
 */
package widgetintent;

import android.content.Context;
import android.content.Intent;

import app.ViewIds;
import cc.zenbefen.ui.activity.WebViewActivity;
import cc.zenbefen.ui.widgets.activity.RgbLightControlActivity;
import cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.TimeInputActivity;
import cc.zenbefen.ui.widgets.activity.VideoActivity;
import cc.zenbefen.ui.widgets.activity.VideoFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.WidgetBarcodeScanActivity;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.LinkImageButton;

public class WidgetIntentFactory implements app.menu.WidgetIntentFactory {

    /**
     * Lists the five types that the settings and screen methods route. The dashboard and detail
     * methods also react to ENHANCED_GRAPH, which is not in this list.
     */
    @Override
    public WidgetType[] getWidgetTypes() {
        return new WidgetType[]{
                WidgetType.RGB_LIGHT_CONTROL,
                WidgetType.LINK_BUTTON,
                WidgetType.LINK_IMAGE_BUTTON,
                WidgetType.TIME_INPUT,
                WidgetType.VIDEO};
    }

    @Override
    public Intent createWidgetIntent(Context context, Widget widget, int contentId, DashBoardType targetType, PageType parentPageType, int parentPageId) {
        // Every widget type gets the same barcode-scan activity here; its extras match those of
        // the settings intents, including the parent page.
        Intent intent = new Intent(context, WidgetBarcodeScanActivity.class);
        // The receiving activity reads these extras by the same string keys, so the keys must stay
        // in step on both sides.
        intent.putExtra("widgetId", widget.getId());
        // The whole widget travels as an extra, which requires Widget to be Parcelable or
        // Serializable for putExtra to accept it.
        intent.putExtra("widget", widget);
        intent.putExtra("targetId", contentId);
        intent.putExtra("dashboardType", targetType);
        intent.putExtra("pageType", parentPageType);
        intent.putExtra("pageId", parentPageId);
        return intent;
    }

    @Override
    public Intent createDashboardIntent(Context context, Widget widget, int contentId, DashBoardType targetType, int id) {
        // Only a fullscreen request on an enhanced graph or video widget yields an intent. For
        // example, a VIDEO widget with id ViewIds.fullscreen opens VideoFullscreenActivity, and
        // the same widget with any other id gives null.
        switch (widget.getType()) {
            case ENHANCED_GRAPH: {
                if (id == ViewIds.fullscreen) {
                    Intent intent = new Intent(context, SuperGraphFullscreenActivity.class);
                    intent.putExtra("widgetId", widget.getId());
                    intent.putExtra("widget", widget);
                    intent.putExtra("targetId", contentId);
                    intent.putExtra("dashboardType", targetType);
                    return intent;
                } else {
                    return null;
                }
            }
            case VIDEO: {
                if (id == ViewIds.fullscreen) {
                    // The dashboard variant carries no page extras, unlike the detail variant
                    // below.
                    Intent intent = new Intent(context, VideoFullscreenActivity.class);
                    intent.putExtra("widgetId", widget.getId());
                    intent.putExtra("widget", widget);
                    intent.putExtra("targetId", contentId);
                    intent.putExtra("dashboardType", targetType);
                    return intent;
                } else {
                    return null;
                }
            }
        }

        // Reached for every type other than ENHANCED_GRAPH and VIDEO; a null type would instead
        // throw NullPointerException at the switch.
        return null;
    }

    @Override
    public Intent createDetailIntent(Context context, Widget widget, int contentId, DashBoardType targetType, PageType parentPageType, int parentPageId, int id) {
        // Same routing as createDashboardIntent, with the same null results for other ids or
        // types, but the extras also include the parent page type and id.
        switch (widget.getType()) {
            case ENHANCED_GRAPH: {
                if (id == ViewIds.fullscreen) {
                    Intent intent = new Intent(context, SuperGraphFullscreenActivity.class);
                    intent.putExtra("widgetId", widget.getId());
                    intent.putExtra("widget", widget);
                    intent.putExtra("targetId", contentId);
                    intent.putExtra("dashboardType", targetType);
                    intent.putExtra("pageType", parentPageType);
                    intent.putExtra("pageId", parentPageId);
                    return intent;
                } else {
                    return null;
                }
            }

            case VIDEO: {
                if (id == ViewIds.fullscreen) {
                    Intent intent = new Intent(context, VideoFullscreenActivity.class);
                    intent.putExtra("widgetId", widget.getId());
                    intent.putExtra("widget", widget);
                    intent.putExtra("targetId", contentId);
                    intent.putExtra("dashboardType", targetType);
                    intent.putExtra("pageType", parentPageType);
                    intent.putExtra("pageId", parentPageId);
                    return intent;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    @Override
    public Intent createSettingsIntent(Context context, Widget widget, int contentId, DashBoardType targetType, PageType parentPageType, int parentPageId) {
        // Settings routing: RGB control, time input and video each open their own activity with
        // full page extras, and the two link types go to WebViewActivity helpers. Any other type
        // returns null.
        switch (widget.getType()) {
            case RGB_LIGHT_CONTROL: {
                Intent intent = new Intent(context, RgbLightControlActivity.class);
                intent.putExtra("widgetId", widget.getId());
                intent.putExtra("widget", widget);
                intent.putExtra("targetId", contentId);
                intent.putExtra("dashboardType", targetType);
                intent.putExtra("pageType", parentPageType);
                intent.putExtra("pageId", parentPageId);
                return intent;
            }
            case LINK_BUTTON: {
                // The cast relies on a LINK_BUTTON widget being a LinkButton instance; any other
                // class throws ClassCastException.
                return WebViewActivity.createLinkButtonIntent(context, (LinkButton) widget);
            }
            case LINK_IMAGE_BUTTON: {
                return WebViewActivity.createLinkImageButtonIntent(context, (LinkImageButton) widget);
            }
            case TIME_INPUT: {
                Intent intent = new Intent(context, TimeInputActivity.class);
                intent.putExtra("widgetId", widget.getId());
                intent.putExtra("widget", widget);
                intent.putExtra("targetId", contentId);
                intent.putExtra("dashboardType", targetType);
                intent.putExtra("pageType", parentPageType);
                intent.putExtra("pageId", parentPageId);
                return intent;
            }
            case VIDEO: {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("widgetId", widget.getId());
                intent.putExtra("widget", widget);
                intent.putExtra("targetId", contentId);
                intent.putExtra("dashboardType", targetType);
                intent.putExtra("pageType", parentPageType);
                intent.putExtra("pageId", parentPageId);
                return intent;
            }
        }

        return null;
    }

    /**
     * Same targets as createSettingsIntent but without page extras.
     */
    @Override
    public Intent createWidgetScreenIntent(Context context, Widget widget, int contentId, DashBoardType targetType) {
        // Any type outside the five in getWidgetTypes falls through to null; for example, an
        // ENHANCED_GRAPH widget gets no screen intent here.
        switch (widget.getType()) {
            case RGB_LIGHT_CONTROL: {
                Intent intent = new Intent(context, RgbLightControlActivity.class);
                intent.putExtra("widgetId", widget.getId());
                intent.putExtra("widget", widget);
                intent.putExtra("targetId", contentId);
                intent.putExtra("dashboardType", targetType);
                return intent;
            }
            case LINK_BUTTON: {
                return WebViewActivity.createLinkButtonIntent(context, (LinkButton) widget);
            }
            case LINK_IMAGE_BUTTON: {
                return WebViewActivity.createLinkImageButtonIntent(context, (LinkImageButton) widget);
            }
            case TIME_INPUT: {
                Intent intent = new Intent(context, TimeInputActivity.class);
                intent.putExtra("widgetId", widget.getId());
                intent.putExtra("widget", widget);
                intent.putExtra("targetId", contentId);
                intent.putExtra("dashboardType", targetType);
                return intent;
            }
            case VIDEO: {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("widgetId", widget.getId());
                intent.putExtra("widget", widget);
                intent.putExtra("targetId", contentId);
                intent.putExtra("dashboardType", targetType);
                return intent;
            }
        }

        return null;
    }

}
