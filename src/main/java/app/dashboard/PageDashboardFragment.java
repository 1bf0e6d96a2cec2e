/*
 * Shows one page of a device's widgets, identified by tileId, pageId and pageType together, from
 * the shared UserProfile.INSTANCE page cache. When the page is missing, onDashboardRefresh sends
 * GetPageDashboardAction, which includes the tile's template id, throttled to once per 3000 ms
 * through lastRequestTime. It first requests the WelteRa if that is absent. Widget actions open
 * detail activities for WidgetAction values, open a widget activity for the QR button, and pass
 * any other value to the base class. The page ids are read in onViewCreated from saved state or
 * fragment arguments, and responses are matched by pageId.
 */
package app.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AnimRes;
import app.util.ResponseMessages;
import cc.zenbefen.dashboard.AbstractDashboardLayout;
import cc.zenbefen.dashboard.AbstractWidgetsDashboardLayout;
import cc.zenbefen.dashboard.ActiveWidgetsDashboardLayout;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.page.GetPageDashboardAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.page.PageDashboardResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.ButtonType;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Tile;

public class PageDashboardFragment extends BaseWidgetsDashboardFragment {

    @Nullable
    private ThemedProgressBar progressView;
    @Nullable
    private ThemedTextView errorView;

    // earliest time at which the next dashboard request may be sent
    private long lastRequestTime;

    /**
     * These three fields together form the key for the page widget list and data stream lookups.
     */
    protected int tileId;
    protected int pageId;
    /**
     * The default is replaced in onViewCreated by the bundle value, which is null when "page_type"
     * is absent; the null checks in onWidgetAction cover that case.
     */
    protected PageType pageType = PageType.DEVICE_INFO_TAB;

    public PageDashboardFragment() {
        super(DashBoardType.PAGE);
    }

    @Override
    protected void onDashboardRefresh() {
        // Requests are dropped until 3000 ms after the previous send.
        if (System.currentTimeMillis() < lastRequestTime) {
            return;
        }
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        if (welteRa == null) {
            // Unlike the device fragment's refresh, a missing WelteRa is requested here.
            sendAction(new GetWelteRaAction(false));
            return;
        }
        Tile tile = welteRa.getTileByDeviceId(tileId);
        if (tile == null) {
            return;
        }
        // The tile is needed only for its template id, which goes into the request with the
        // device, page id and page type.
        sendAction(new GetPageDashboardAction(tileId, tile.getTemplateId(), pageId, pageType));
        lastRequestTime = System.currentTimeMillis() + 3000L;

        // The spinner appears only over a layout that already has widgets.
        if (getDashboardLayout() == null || !getDashboardLayout().hasWidgets()) {
            return;
        }
        showLoading();
    }

    @Override
    protected Widget getWidgetById(int id) {
        UserProfile userProfile = UserProfile.INSTANCE;
        // Null when this page is not cached; the widget lookup then returns null as well.
        WidgetList widgetList = userProfile.getDevicePagesDashboard(tileId, pageId, pageType);
        if (widgetList == null) {
            return null;
        }
        return widgetList.get(id);
    }

    @Override
    protected WidgetList getWidgetList(@NonNull AbstractDashboardLayout dashboardLayout) {
        UserProfile userProfile = UserProfile.INSTANCE;
        WelteRa welteRa = userProfile.getWelteRa();
        if (welteRa == null) {
            sendAction(new GetWelteRaAction(false));
            return new WidgetList();
        }

        WidgetList widgetList = userProfile.getDevicePagesDashboard(tileId, pageId, pageType);
        if (widgetList == null) {
            // No cached page triggers a throttled request and an empty list for now.
            onDashboardRefresh(); //request
            return new WidgetList();
        }

        WidgetDataStream[] dataStreams = userProfile.getDevicePagesDataStreamArray(tileId, pageId, pageType);
        ((ActiveWidgetsDashboardLayout) dashboardLayout).preparePageDashboard(welteRa, tileId, pageType, pageId, widgetList, dataStreams);
        return widgetList;
    }

    @Override
    protected void onWidgetAction(int id, @Nullable Object value) {
        // WidgetAction values open a detail activity for the action id. Nothing happens when
        // pageType or the widget is missing.
        if (value instanceof WidgetAction) {
            if (pageType == null) {
                return;
            }

            Widget widget = getWidgetById(id);
            if (widget == null) {
                return;
            }

            int actionId = ((WidgetAction) value).getActionId();
            // The factory may return no intent, in which case nothing is started.
            Intent intent = getZenbefenActivity().getAppSettings().getWidgetIntentFactory().createDetailIntent(getContext(), widget, getDeviceOrGroupId(),
                    getDashBoardType(), pageType, pageId, actionId);
            if (intent != null) {
                // Passes the layout's maximum text size to the detail screen; the cast assumes the
                // layout is an AbstractWidgetsDashboardLayout. The result comes back under request
                // code 9001, the same code used by startWidgetActivity.
                intent.putExtra("textSizeMax", ((AbstractWidgetsDashboardLayout) getDashboardLayout()).getTextSizeMax());
                this.startActivityForResult(intent, 9001);
            }
        } else if (value instanceof ButtonType) {
            if (pageType == null) {
                return;
            }

            Widget widget = getWidgetById(id);
            if (widget == null) {
                return;
            }

            // Only the QR button type acts; other ButtonType values do nothing.
            if (value == ButtonType.QR) {
                Intent intent = getZenbefenActivity().getAppSettings().getWidgetIntentFactory().createWidgetIntent(
                        getContext(), widget, getDeviceOrGroupId(), getDashBoardType(), pageType, pageId);
                if (intent != null) {
                    startActivity(intent);
                    // Replaces the default activity transition with the DP_IN and DP_OUT
                    // animations.
                    requireActivity().overridePendingTransition(AnimRes.DP_IN, AnimRes.DP_OUT);
                }
            }
        } else {
            // Any other value type is handled by the base class.
            super.onWidgetAction(id, value);
        }
    }

    @Override
    protected void startWidgetActivity(@NonNull Widget widget) {
        // Settings intents come from the application's factory, while detail and widget intents
        // come from the activity's app settings. Both carry the page type and page id.
        Intent intent = getZenbefenApp().getWidgetIntentFactory().createSettingsIntent(getContext(), widget, getDeviceOrGroupId(),
                getDashBoardType(), pageType, pageId);
        if (intent != null) {
            startActivityForResult(intent, 9001);
            requireActivity().overridePendingTransition(AnimRes.DP_IN, AnimRes.DP_OUT);
        }
    }

    public void setErrorView(@NonNull ThemedTextView errorView) {
        this.errorView = errorView;
    }

    public void setProgressView(@NonNull ThemedProgressBar progressView) {
        this.progressView = progressView;
    }

    private void showLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        // The widget list is rebuilt before the spinner is hidden.
        refreshWidgetList();

        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void showError(String errorMessage) {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorMessage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tile_id", tileId);
        outState.putInt("tab_id", tabId);
        // pageType is stored as a Serializable so that onViewCreated can restore the enum value.
        outState.putSerializable("page_type", pageType);
        outState.putInt("page_id", pageId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            tileId = savedInstanceState.getInt("tile_id");
            pageId = savedInstanceState.getInt("page_id");
            pageType = (PageType) savedInstanceState.getSerializable("page_type");
            // If no tab was saved, the first tab (0) is used.
            tabId = savedInstanceState.getInt("tab_id", 0);
            setDeviceOrGroupId(tileId);

            // A cached page is drawn immediately. Unlike the other fragments, the throttle is not
            // armed here, so a refresh can send a request at once.
            if (UserProfile.INSTANCE.getDevicePagesDashboard(tileId, pageId, pageType) != null) {
                refreshWidgetList();
            }
        }
    }

    @Override
    public void onResponse(final ServerResponse response) {
        super.onResponse(response);

        if (response instanceof PageDashboardResponse) {
            PageDashboardResponse dashboardResponse = (PageDashboardResponse) response;
            // Responses are matched by pageId only; the tile id and page type are not compared.
            if (dashboardResponse.getPageId() != pageId) {
                return;
            }

            if (response.isSuccess()) {
                hideLoading();
            } else {
                // Failure hides the spinner and shows the message from ResponseMessages in the
                // error view.
                showError(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        }
    }
}
