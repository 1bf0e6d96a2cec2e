/*
 * Base screen for editing one widget of type T. onCreate restores the identifiers and the widget
 * from saved state or from the launching intent's extras. It then refreshes the widget from the
 * dashboard held in UserProfile.INSTANCE, which is chosen by dashboardType, targetId, pageId and
 * pageType. Successful server responses that match this widget or its dashboard copy the stored
 * widget in again through applyChanges. Back and the home button return RESULT_OK with the
 * widgetId and finish the screen, and subclasses draw the editor in bindWidget.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.page.PageDashboardResponse;
import com.zenbefen.android.model.protocol.response.widget.DeviceDashboardResponse;
import com.zenbefen.android.model.protocol.response.widget.GroupDashboardResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.widget.TargetIDWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import app.AnimRes;
import app.ViewIds;
import logging.Logger2;

public abstract class WidgetEditActivity<T extends Widget> extends AbstractActivity {

    /**
     * The copy being edited: restored from the bundle or created from the stored widget, and
     * written back into the bundle on save.
     */
    protected T widget;
    protected int widgetId;
    protected int targetId;

    protected ViewGroup container;

    protected DashBoardType dashboardType = DashBoardType.TILE;
    protected PageType pageType = null;
    protected int pageId;

    /**
     * -1 when the bundle has no value for it.
     */
    protected float textSizeMax = -1f;
    /**
     * -1 when absent from the bundle; onCreate replaces it whenever a WelteRa is available.
     */
    protected int templateId;

    /**
     * Layout inflated by onCreate.
     */
    private final int layoutResId;

    /**
     * The local widget shadows the field: the stored dashboard widget is copied into this.widget,
     * first with fullCopy and then with copyValue. Nothing happens when no stored widget is found.
     */
    protected void applyChanges() {
        Widget widget = findWidget();
        if (widget == null) {
            return;
        }
        this.widget.fullCopy(widget);
        this.widget.copyValue(widget);
    }

    /**
     * loadDashboard's WidgetList is assigned to a SparseArray and looked up by widgetId, so the
     * result is null when there is no dashboard or no entry for that id.
     */
    protected Widget findWidget() {
        SparseArray widgets;
        widgets = loadDashboard();
        if (widgets == null) {
            return null;
        }
        return (Widget) widgets.get(widgetId);
    }

    protected String getWidgetTitle() {
        if (widget == null) {
            return "";
        }
        return widget.getLabel();
    }

    public WidgetEditActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    public ScreenStyle getProjectStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    /**
     * Returns the data streams for the same dashboard that loadDashboard picks. A null type, or
     * PAGE without a pageType, gives null, and TILE and any other type read the device array keyed
     * by targetId.
     */
    protected WidgetDataStream[] loadDataStreams() {
        if (dashboardType == null) {
            return null;
        }

        switch (dashboardType) {
            case GROUP:
                 return UserProfile.INSTANCE.getGroupDataStreamArray().get(targetId);
            case PAGE:
                if (pageType != null) {
                    return UserProfile.INSTANCE.getDevicePagesDataStreamArray(targetId, pageId, pageType);
                } else {
                    return null;
                }
            default:
                return UserProfile.INSTANCE.getDeviceDataStreamArray().get(targetId);
        }
    }

    /**
     * Uses the same selection rules as loadDataStreams, but returns the widget list.
     */
    protected WidgetList loadDashboard() {
        if (dashboardType == null) {
            return null;
        }

        switch (dashboardType) {
            case GROUP:
                return UserProfile.INSTANCE.getGroupDashBoardArray().get(targetId);
            case PAGE:
                if (pageType != null) {
                    return UserProfile.INSTANCE.getDevicePagesDashboard(targetId, pageId, pageType);
                } else {
                    return null;
                }
            default:
                return UserProfile.INSTANCE.getDeviceDashBoardArray().get(targetId);
        }
    }

    /**
     * Needs setContentView to have run already, which onCreate does first.
     */
    protected void initContainer() {
        container = (ViewGroup) findViewById(ViewIds.container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so it returns the same result as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With the default isResultOnBack, back never reaches the default handling; returnResult
        // finishes the screen instead.
        if (isResultOnBack()) {
            returnResult();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initContainer looks up the container.
        setContentView(layoutResId);

        initContainer();
        setupBackNavigation();

        // On first creation the launching intent's extras are the source; with neither saved state
        // nor extras, the screen closes.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState == null) {
            finish();
            return;
        }

        widgetId = savedInstanceState.getInt("widgetId");
        targetId = savedInstanceState.getInt("targetId");
        dashboardType = (DashBoardType) savedInstanceState.getSerializable("dashboardType");
        pageType = (PageType) savedInstanceState.getSerializable("pageType");
        // Defaults of -1 mark the page id, text size and template as absent; the keys have to
        // match onSaveInstanceState.
        pageId = savedInstanceState.getInt("pageId", -1);
        textSizeMax = savedInstanceState.getFloat("textSizeMax", -1f);
        widget = savedInstanceState.getParcelable("widget");
        templateId = savedInstanceState.getInt("templateId", -1);
        // When a WelteRa exists, templateId is always recomputed from targetId, as a group id or a
        // device id depending on dashboardType, and this overrides the value from the bundle.
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        if (welteRa != null) {
            if (dashboardType == DashBoardType.GROUP) {
                templateId = welteRa.getTemplateIdByGroupId(targetId);
            } else {
                templateId = welteRa.getTemplateIdByDeviceId(targetId);
            }
        }

        // Runs after every identifier is read, because findWidget depends on them. A restored
        // widget keeps its own object and only takes copyValue from the stored one; otherwise a
        // new copy comes from createFullCopyWithValue, cast to T without a check.
        Widget savedWidget = findWidget();
        if (savedWidget != null) {
            if (widget == null) {
                widget = (T) savedWidget.createFullCopyWithValue();
            } else {
                widget.copyValue(savedWidget);
            }
        }

        // With neither a restored nor a stored widget there is nothing to edit, so the error is
        // logged and the screen closes.
        if (widget == null) {
            Logger2.logError("AbstractEditActivity", "onCreate", new IllegalArgumentException("widget is null"));
            finish();
            return;
        }

        setTitle(getWidgetTitle());
        bindWidget(widget);
        if (container != null) {
            container.setFocusable(true);
            container.requestFocus();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads.
        super.onSaveInstanceState(outState);
        outState.putInt("widgetId", widgetId);
        outState.putInt("targetId", targetId);
        outState.putSerializable("dashboardType", dashboardType);
        outState.putSerializable("pageType", pageType);
        outState.putInt("pageId", pageId);
        outState.putParcelable("widget", widget);
        outState.putFloat("textSizeMax", textSizeMax);
        outState.putInt("templateId", templateId);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Each branch reacts only to a successful response for the kind of dashboard this screen
        // edits. Device and group responses compare their id with the widget's own getTargetId,
        // while page responses compare with the targetId field plus pageId and pageType. All three
        // branches ignore widgets that are not TargetIDWidget. Sync and property responses match
        // on widgetId for any dashboard type.
        if (response instanceof DeviceDashboardResponse && dashboardType == DashBoardType.TILE) {
            if (response.isSuccess()) {
                if (widget instanceof TargetIDWidget) {
                    TargetIDWidget targetIDWidget = (TargetIDWidget) widget;
                    int deviceId = ((DeviceDashboardResponse) response).getDeviceId();
                    int targetId = targetIDWidget.getTargetId();
                    if (deviceId == targetId) {
                        applyChanges();
                    }
                }
            }
        } else if (response instanceof PageDashboardResponse && dashboardType == DashBoardType.PAGE) {
            if (response.isSuccess()) {
                if (widget instanceof TargetIDWidget) {
                    PageDashboardResponse pageDashboardResponse = (PageDashboardResponse) response;
                    if (pageDashboardResponse.getDeviceId() == targetId && pageDashboardResponse.getPageId() == pageId && pageDashboardResponse.getPageType() == pageType) {
                        applyChanges();
                    }
                }
            }
        } else if (response instanceof GroupDashboardResponse && dashboardType == DashBoardType.GROUP) {
            if (response.isSuccess()) {
                if (widget instanceof TargetIDWidget) {
                    TargetIDWidget targetIDWidget = (TargetIDWidget) widget;
                    int groupId = ((GroupDashboardResponse) response).getGroupId();
                    int targetId = targetIDWidget.getTargetId();
                    if (groupId == targetId) {
                        applyChanges();
                    }
                }
            }
        } else if (response instanceof SyncValueResponse) {
            if (response.isSuccess()) {
                if (widgetId == ((SyncValueResponse) response).getWidgetId()) {
                    applyChanges();
                }
            }
        } else if ((response instanceof SetWidgetPropertyResponse) && response.isSuccess()) {
            if (widgetId == ((SetWidgetPropertyResponse) response).getWidgetId()) {
                applyChanges();
            }
        }
    }

    /**
     * Called once from onCreate, after the title is set and with a widget that is not null; it
     * does nothing by default.
     */
    protected void bindWidget(T widget) {}

    /**
     * Return false to skip returnResult and use the activity's default back handling.
     */
    protected boolean isResultOnBack() {
        return true;
    }

    protected void returnResult() {
        // Only widgetId is put; 2 is the Bundle's initial capacity.
        Bundle args = new Bundle(2);
        args.putInt("widgetId", widgetId);

        Intent result = new Intent();
        result.putExtras(args);
        setResult(Activity.RESULT_OK, result);
        finish();
        // Called after finish so that this screen's close uses the given enter and exit
        // animations.
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

}
