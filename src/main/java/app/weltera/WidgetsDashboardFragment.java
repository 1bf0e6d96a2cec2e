/*
 * Shows and edits the widgets of one tile template, one page of a tile template, or one group
 * template, chosen by the mode, template id and optional page arguments. The factory methods store
 * these values in the arguments, and onViewCreated reads them back before refreshing the widget
 * list. getWidgetList builds that list from UserProfile.INSTANCE, restores a saved tab selection
 * and requests data streams for the products involved. Edits made on the editable layout come back
 * through the WidgetDashboardListener callbacks, become create, edit or delete actions for the
 * current mode, and are reported to the host activity through DashboardCallbacks. onResponse
 * applies server replies, and it uses pendingWidgetId to roll back a local add that the server
 * rejected.
 */
package app.weltera;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.BaseApplication;
import app.widget.cache.DevModeSettings;
import app.CoreApplication;
import app.dialog2.MessageDialogFragment;
import app.dashboard.BaseDashboardFragment;
import app.valuetext.GridLayoutFactory;
import app.valuetext.WidgetSize;
import app.valuetext.WidgetSizeSpec;
import app.widget.action.FeatureProvider;
import app.widget.action.DragListenerProvider;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.WidgetCreator;
import app.util.RandomIds;
import app.util.ResponseMessages;
import app.util.UserRoles;

import cc.zenbefen.dashboard.AbstractDashboardLayout;
import cc.zenbefen.dashboard.AbstractWidgetsDashboardLayout;
import cc.zenbefen.dashboard.EditableWidgetsDashboardLayout;
import cc.zenbefen.dashboard.WidgetDashboardListener;
import cc.zenbefen.dashboard.exceptions.NoSpaceForWidgetException;
import cc.zenbefen.dashboard.exceptions.OnlyOneWidgetAllowedException;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductDataStreamsAction;
import com.zenbefen.android.model.protocol.action.organization.GetProductsAction;
import com.zenbefen.android.model.protocol.action.widget.CreateGroupWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.CreateWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.DeleteGroupWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.DeleteWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.EditGroupWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.EditWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.TargetIDWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;
import com.google.android.material.snackbar.Snackbar;
import com.zenbefen.android.model.protocol.Action;

import org.apache.commons.lang3.ArrayUtils;

public class WidgetsDashboardFragment extends BaseDashboardFragment implements WidgetDashboardListener {

    /**
     * Replaced from the arguments in onViewCreated. It selects which action variant the create,
     * edit and delete paths send, and whether incoming data streams replace slot 0 or are added at
     * slot 1.
     */
    private DashBoardType mode = DashBoardType.TILE;
    /**
     * Stays -1 until the arguments are read. It holds a tile template id in TILE and PAGE mode and
     * a group template id in GROUP mode, and it also keys the saved tab selection.
     */
    private int templateId = -1;
    /**
     * Only newPageInstance supplies pageId and pageType. In other modes they stay -1 and null, and
     * every PAGE branch skips sending an action while pageType is null.
     */
    private int pageId = -1;
    private PageType pageType;
    /**
     * Lists the products whose ProductDataStreamsResponse is applied. While it is empty, every
     * data stream reply is ignored until getWidgetList requests some streams.
     */
    private int[] productIds = new int[0];
    /**
     * Id of a widget added locally whose create reply has not arrived yet, or -1 if there is none.
     * Only one id is kept, so a second add before the reply overwrites the first.
     */
    private int pendingWidgetId = -1;
    /**
     * Assigned in onCreateView, so every method that uses it needs the view to have been created.
     */
    private EditableWidgetsDashboardLayout editableDashboardLayout;

    public WidgetsDashboardFragment() {
        setMultiWindowMode(true);
    }

    /**
     * Tab selections are kept in the application's data store, keyed by template id, so they
     * outlive this fragment. The call needs an attached activity whose application is a
     * BaseApplication.
     */
    private DevModeSettings getTabsStorage() {
        return ((BaseApplication) requireActivity().getApplication()).getDataStore().getDevModeSettings();
    }

    /**
     * Nothing happens unless the host activity implements DashboardCallbacks. The method is used
     * for taps on TABS widgets and for widget selection.
     */
    private void forwardWidgetEvent(Widget widget) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DashboardCallbacks) {
            DashboardCallbacks listener = (DashboardCallbacks) activity;
            listener.onWidgetTapped(widget);
        }
    }

    /**
     * The Bundle is sized for its four entries. Mode is always PAGE here, and onViewCreated reads
     * the same four keys back.
     */
    public static WidgetsDashboardFragment newPageInstance(int templateId, int pageId, PageType pageType) {
        WidgetsDashboardFragment fragment = new WidgetsDashboardFragment();

        final Bundle args = new Bundle(4);
        args.putSerializable("mode", DashBoardType.PAGE);
        args.putInt("templateId", templateId);
        args.putSerializable("pageType", pageType);
        args.putInt("pageId", pageId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No page id or page type is stored, so onViewCreated reads pageId as -1 and pageType as null
     * for these instances.
     */
    public static WidgetsDashboardFragment newInstance(DashBoardType mode, int templateId) {
        WidgetsDashboardFragment fragment = new WidgetsDashboardFragment();

        final Bundle args = new Bundle(2);
        args.putSerializable("mode", mode);
        args.putInt("templateId", templateId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the live layout to the host activity, which can then read its current widgets after
     * any add, edit, delete or failed reply.
     */
    private void notifyLayoutUpdated() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DashboardCallbacks) {
            DashboardCallbacks listener = (DashboardCallbacks) activity;
            listener.onDashboardLayoutChanged(editableDashboardLayout);
        }
    }

    /**
     * Sends the delete action that matches the mode, then removes the widget locally, tells the
     * activity and notifies it of the layout change. The local removal does not wait for the
     * server reply.
     */
    private void deleteWidget(Widget widget) {
        switch (mode) {
            case TILE: {
                sendAction(DeleteWidgetAction.newDeleteTileTemplateWidgetAction(templateId, widget.getId()));
                break;
            }
            case PAGE: {
                if (pageType != null) {
                    sendAction(DeleteWidgetAction.newDeletePageWidgetAction(templateId, pageId, pageType, widget.getId()));
                }
                break;
            }
            case GROUP: {
                sendAction(new DeleteGroupWidgetAction(templateId, widget.getId()));
                break;
            }
        }

        // Runs even in PAGE mode with a null pageType, where no action was sent.
        editableDashboardLayout.removeWidget(widget.getId());

        if (getActivity() instanceof DashboardCallbacks) {
            DashboardCallbacks listener = (DashboardCallbacks) getActivity();
            listener.onWidgetRemoved(widget);
        }

        notifyLayoutUpdated();
    }

    private void showMessageDialog(String message) {
        // showNow commits the dialog transaction synchronously instead of scheduling it.
        MessageDialogFragment.newInstance(message).showNow(getChildFragmentManager(), "message_dialog");
    }

    /**
     * The layout already shows the change, so this method only sends the whole widget with its
     * current state to the server and tells the activity.
     */
    private void editWidget(Widget widget) {
        switch (mode) {
            case TILE: {
                sendAction(EditWidgetAction.newEditTileTemplateWidgetAction(templateId, widget));
                break;
            }
            case PAGE: {
                if (pageType != null) {
                    sendAction(EditWidgetAction.newEditPageWidgetAction(templateId, pageId, pageType, widget));
                }
                break;
            }
            case GROUP: {
                sendAction(new EditGroupWidgetAction(templateId, widget));
                break;
            }
        }

        notifyLayoutUpdated();
    }

    @Override
    @Nullable
    public Widget prepareWidget(Widget srcWidget) {
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        if (welteRa == null) {
            Snackbar snackbar = Snackbar.make(requireView(), StringRes.duplicateUnavailable, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
            return null;
        }

        WidgetType widgetType = srcWidget.getType();

        Widget widget = widgetType.createWidget();
        // If the type's factory returns a widget of another type, the source is not copied into it
        // and duplication is refused.
        if (widget.getType() != widgetType) {
            String message = "This widget could not be duplicated";
            Snackbar snackbar = Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
            return null;
        }

        widget.copy(srcWidget);
        // The id is set after copy, so the duplicate ends up with the newly found id and not any
        // value copy may have carried over.
        int id = RandomIds.findFreeWidgetId(welteRa);
        widget.setId(id);

        return widget;
    }

    @Override
    @Nullable
    protected Widget getWidgetById(int widgetId) {
        WelteRa welteRa;
        TileTemplate template;

        switch (mode) {
            case TILE: {
                welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa == null) {
                    return null;
                }
                template = welteRa.getTemplateById(templateId);
                if (template == null) {
                    return null;
                }
                return template.getWidgets().find(widgetId);
            }
            case PAGE: {
                welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa == null) {
                    return null;
                }
                template = welteRa.getTemplateById(templateId);
                if (template == null) {
                    return null;
                }

                Page page = template.getPage(pageType, pageId);
                if (page == null) {
                    return null;
                }
                return page.getWidgets().find(widgetId);
            }
            case GROUP: {
                welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa == null) {
                    return null;
                }
                GroupTemplate groupTemplate = welteRa.getGroupTemplateById(templateId);
                if (groupTemplate == null) {
                    return null;
                }

                return groupTemplate.getWidgets().find(widgetId);
            }
        }

        return null;
    }

    @Override
    public void onWidgetSelected(Widget widget) {
        forwardWidgetEvent(widget);
    }

    @Override
    public void onWidgetAdded(Widget widget) {
        // Recorded before the create action is sent, so a failed WidgetResponse can remove this
        // widget from the layout again.
        pendingWidgetId = widget.getId();
        switch (mode) {
            case TILE: {
                sendAction(CreateWidgetAction.newCreateTileTemplateWidgetAction(templateId, widget));
                break;
            }
            case PAGE: {
                if (pageType != null) {
                    sendAction(CreateWidgetAction.newCreatePageWidgetAction(templateId, pageId, pageType, widget));
                }
                break;
            }
            case GROUP: {
                sendAction(new CreateGroupWidgetAction(templateId, widget));
                break;
            }
        }

        notifyLayoutUpdated();
    }

    @Override
    public void setDashboardLayout(AbstractDashboardLayout dashboardLayout) {
        super.setDashboardLayout(dashboardLayout);
        AbstractWidgetsDashboardLayout layout = (AbstractWidgetsDashboardLayout) dashboardLayout;
        layout.setWidgetClickListener(WidgetType.TABS, this::forwardWidgetEvent);
        layout.setDashboardListener(this);

        Application application = requireActivity().getApplication();
        if (application instanceof DragListenerProvider) {
            ((EditableWidgetsDashboardLayout) dashboardLayout).setWidgetViewOverlayProvider(((DragListenerProvider) application).getDragListener());
        }
    }

    @Override
    protected WidgetList getWidgetList(AbstractDashboardLayout dashboardLayout) {
        switch (mode) {
            case TILE: {
                UserProfile profile = UserProfile.INSTANCE;
                WelteRa welteRa = profile.getWelteRaWithWidgets();
                if (welteRa == null) {
                    // Requests the widget tree. When it arrives successfully, onResponse goes on
                    // to request the products.
                    sendAction(new GetWelteRaAction(true));
                    return new WidgetList();
                }

                TileTemplate template = welteRa.getTemplateById(templateId);
                if (template == null) {
                    // A template id that is not in the tree gives an empty dashboard and sends no
                    // request.
                    return new WidgetList();
                }
                WidgetList widgets = template.getWidgets();

                Widget tabs = widgets.getWidgetByType(WidgetType.TABS);
                if (tabs instanceof Tabs) {
                    Tabs tabsw = (Tabs) tabs;
                    int selected = getTabsStorage().getTileValue(templateId);
                    // A negative stored value means no selection is applied, so the widget keeps
                    // its own selection.
                    if (selected >= 0) {
                        tabsw.setSelection(selected);
                    }
                }

                AbstractWidgetsDashboardLayout layout = (AbstractWidgetsDashboardLayout) dashboardLayout;
                layout.setTileTemplate(template);
                int productId = template.getProductId();
                Product product = profile.getProduct(productId);
                if (product != null) {
                    DataStream[] dataStreams = product.getDataStreams();
                    if (dataStreams != null && dataStreams.length != 0) {
                        // Cached streams are used directly, so no request is sent and productIds
                        // keeps its previous value.
                        layout.getWidgetDataStreamProvider().setStreams(dataStreams, 0);
                        layout.refreshDataStreams();
                    } else if (productId > 0) {
                        this.productIds = new int[]{productId};
                        sendAction(new GetProductDataStreamsAction(productId));
                    }
                } else if (productId > 0) {
                    this.productIds = new int[]{productId};
                    sendAction(new GetProductDataStreamsAction(productId));
                }

                return widgets;
            }
            case PAGE: {
                UserProfile profile = UserProfile.INSTANCE;
                WelteRa welteRa = profile.getWelteRaWithWidgets();
                if (welteRa == null) {
                    sendAction(new GetWelteRaAction(true));
                    return new WidgetList();
                }

                TileTemplate template = welteRa.getTemplateById(templateId);
                if (template == null) {
                    return new WidgetList();
                }

                Page page = template.getPage(pageType, pageId);
                if (page == null) {
                    return new WidgetList();
                }

                AbstractWidgetsDashboardLayout layout = (AbstractWidgetsDashboardLayout) dashboardLayout;
                // The page brings its own widget data streams along with its widgets, and the
                // product streams are then applied at slot 0 as in TILE mode.
                layout.setPageLayout(welteRa, templateId, page, page.getWidgets(), page.getWidgetDataStreams());

                int productId = template.getProductId();
                Product product = profile.getProduct(productId);
                if (product != null) {
                    DataStream[] dataStreams = product.getDataStreams();
                    if (dataStreams != null && dataStreams.length != 0) {
                        layout.getWidgetDataStreamProvider().setStreams(dataStreams, 0);
                        layout.refreshDataStreams();
                    } else if (productId > 0) {
                        this.productIds = new int[]{productId};
                        sendAction(new GetProductDataStreamsAction(productId));
                    }
                } else if (productId > 0) {
                    this.productIds = new int[]{productId};
                    sendAction(new GetProductDataStreamsAction(productId));
                }

                return page.getWidgets();
            }
            case GROUP: {
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa == null) {
                    sendAction(new GetWelteRaAction(true));
                    return new WidgetList();
                }

                GroupTemplate groupTemplate = welteRa.getGroupTemplateById(templateId);
                if (groupTemplate == null) {
                    return new WidgetList();
                }

                // The product ids are copied into this fragment's own array. Every group product
                // is requested without checking the cache, which differs from TILE and PAGE, and a
                // group with no products requests nothing.
                productIds = ArrayUtils.clone(groupTemplate.getProductIds());
                for (int productId : productIds) {
                    sendAction(new GetProductDataStreamsAction(productId));
                }

                WidgetList widgets = groupTemplate.getWidgets();

                Widget tabs = widgets.getWidgetByType(WidgetType.TABS);
                if (tabs instanceof Tabs) {
                    Tabs tabsw = (Tabs) tabs;
                    // Group selections are stored apart from tile selections, so the same id can
                    // hold a different value in each.
                    int selected = getTabsStorage().getGroupValue(templateId);
                    if (selected >= 0) {
                        tabsw.setSelection(selected);
                    }
                }

                ((AbstractWidgetsDashboardLayout) dashboardLayout).setGroupTemplate(groupTemplate);

                return widgets;
            }
        }

        return new WidgetList();
    }

    @Override
    protected void onWidgetAction(int actionId, Object data) {

    }

    /**
     * Returns true when the widget was placed. The size comes from the spec for the current grid
     * mode. If placement fails, the widget is tried once more at its minimum size: a default of
     * 4x2 that does not fit is retried at a minimum of, say, 2x1. If the default already equals
     * the minimum, the first error is shown at once.
     */
    public boolean addWidgetOfType(WidgetType widgetType) {
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        if (welteRa == null) {
            Toast.makeText(requireContext(), StringRes.addWidgetUnavailable, Toast.LENGTH_LONG).show();
            return false;
        }

        GridMode gridMode = editableDashboardLayout.getGridMode();
        // Sizes depend on the grid mode, so the same widget type can get different default and
        // minimum sizes in different grids.
        WidgetSizeSpec sizeSpec = GridLayoutFactory.INSTANCE.factoryFor(gridMode).specFor(widgetType);

        Widget widget = createWidgetOfType(widgetType);
        // The free id is searched across the whole WelteRa, not just this template.
        int freeId = RandomIds.findFreeWidgetId(welteRa);
        widget.setId(freeId);

        WidgetSize size = sizeSpec.defaultSize();

        widget.setWidth(size.getWidth());
        widget.setHeight(size.getHeight());

        // A Tabs widget in an 8-column grid is switched to compatibility mode before it is placed,
        // so both placement attempts use that mode.
        if (widget instanceof Tabs && gridMode == GridMode.COLUMNS_8) {
            ((Tabs) widget).switchToCompatibilityMode();
        }

        try {
            editableDashboardLayout.addWidget(widget);
        } catch (NoSpaceForWidgetException | OnlyOneWidgetAllowedException | IllegalArgumentException err) {
            // retry once with the minimal size if it differs from the default one
            WidgetSize minSize = sizeSpec.minSize();
            if (size.equals(minSize)) {
                // The exception's own message is shown, so the user learns why the widget could
                // not be placed.
                showMessageDialog(err.getMessage());
                return false;
            }

            widget.setWidth(minSize.getWidth());
            widget.setHeight(minSize.getHeight());

            try {
                editableDashboardLayout.addWidget(widget);
            } catch (NoSpaceForWidgetException | OnlyOneWidgetAllowedException | IllegalArgumentException err2) {
                showMessageDialog(err2.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * An application that implements WidgetCreator supplies the widget itself. Otherwise the
     * type's factory is used and any themable result is given the current theme. In both cases a
     * TargetIDWidget starts with target id -1.
     */
    public Widget createWidgetOfType(WidgetType widgetType) {
        Widget widget;
        Application application = requireActivity().getApplication();
        if (application instanceof WidgetCreator) {
            widget = ((WidgetCreator) application).create(widgetType, getCurrentTheme());
        } else {
            widget = widgetType.
                    createWidget();
            if (widget instanceof ThemableWidget) {
                ((ThemableWidget) widget).initTheme(getCurrentTheme());
            }
        }

        if (widget instanceof TargetIDWidget) {
            ((TargetIDWidget) widget).setTargetId(-1);
        }
        return widget;
    }

    @Override
    public void onResponse(ServerResponse response) {
        // After a login the overlay provider and widget limit are taken from the application
        // again. Passing null clears them when the application does not provide them.
        if (response instanceof LoginResponse) {
            AbstractDashboardLayout layout = getDashboardLayout();
            if (layout instanceof AbstractWidgetsDashboardLayout) {
                CoreApplication application = (CoreApplication) requireActivity().getApplication();
                AbstractWidgetsDashboardLayout widgetsLayout = (AbstractWidgetsDashboardLayout) layout;

                if (application instanceof DragListenerProvider) {
                    widgetsLayout.setWidgetViewOverlayProvider(((DragListenerProvider) application).getDragListener());
                } else {
                    widgetsLayout.setWidgetViewOverlayProvider(null);
                }
                if (application instanceof FeatureProvider) {
                    widgetsLayout.setWidgetLimit(((FeatureProvider) application).getWidgetLimit());
                } else {
                    widgetsLayout.setWidgetLimit(null);
                }
            }
        } else if (response instanceof WelteRaResponse) {
            if (response.isSuccess()) {
                UserProfile profile = UserProfile.INSTANCE;
                // Products are requested only after a successful widget tree reply, and only for
                // roles that UserRoles allows to fetch them.
                if (UserRoles.canFetchProducts(profile.getRole())) {
                    sendAction(new GetProductsAction());
                }
            }
        } else if (response instanceof ProductDataStreamsResponse) {
            ProductDataStreamsResponse widgetsResponse = (ProductDataStreamsResponse) response;
            if (!widgetsResponse.isSuccess()) {
                // A failed data stream reply is dropped without a message, and the layout keeps
                // whatever streams it had.
                return;
            }

            DataStream[] dataStreams = widgetsResponse.getObjectBody();
            // Only responses for products listed in productIds are applied, so a reply for a
            // product this screen did not ask about is dropped. TILE and PAGE replace the streams
            // at slot 0. GROUP adds them at slot 1 and refreshes only when addDataStreams reports
            // a change.
            if (dataStreams != null && ArrayUtils.contains(productIds, widgetsResponse.getProductId())) {
                if (mode == DashBoardType.TILE || mode == DashBoardType.PAGE) {
                    editableDashboardLayout.getWidgetDataStreamProvider().setStreams(dataStreams, 0);
                    editableDashboardLayout.refreshDataStreams();
                } else if (mode == DashBoardType.GROUP) {
                    if (editableDashboardLayout.getWidgetDataStreamProvider().addDataStreams(dataStreams, 1)) {
                        editableDashboardLayout.refreshDataStreams();
                    }
                }
            }
        } else if (response instanceof WidgetResponse) {
            // A successful reply that carries a widget clears the pending id if it matches. The
            // widget is then added if the layout lacks it, or else updated in place. A full layout
            // on this path is ignored, so the widget is simply not shown.
            if (response.isSuccess()) {
                WidgetResponse widgetReponse = (WidgetResponse) response;
                Widget addedWidget = widgetReponse.getWidget();
                if (addedWidget != null) {
                    if (addedWidget.getId() == pendingWidgetId) {
                        pendingWidgetId = -1;
                    }
                    if (editableDashboardLayout.getWidget(addedWidget.getId()) == null) {
                        try {
                            editableDashboardLayout.addWidgetAndScroll(addedWidget, false);
                        } catch (NoSpaceForWidgetException | OnlyOneWidgetAllowedException ignored) {
                        }
                    } else {
                        updateWidget(addedWidget);
                    }
                } else if (response.getActionId() == Action.DELETE_WIDGET) {
                    // a deletion response carries only the widget id
                    removeWidget(widgetReponse.getWidgetId());
                }
            } else {
                // Any failed WidgetResponse, including replies to edits and deletes, shows the
                // server message, but only a recorded pending add is rolled back.
                if (pendingWidgetId != -1) {
                    editableDashboardLayout.removeWidget(pendingWidgetId);
                    pendingWidgetId = -1;
                }

                String message = ResponseMessages.getResponseMessageForFragment(this, response);
                MessageDialogFragment.newInstance(message)
                        .show(getChildFragmentManager(), "CreateError");

                notifyLayoutUpdated();
            }
        }

        // The base class sees every response after this class has handled it.
        super.onResponse(response);
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        // This screen takes the project style from the theme.
        return appTheme.projectStyle;
    }

    @SuppressWarnings("unused")
    public void reloadWidgets() {
        // Rebuilds the dashboard through the base class, which calls getWidgetList again and may
        // send new requests.
        refreshWidgetList();
    }

    @SuppressWarnings("unused")
    public void updateWidget(Widget newWidget) {
        // Thin wrappers over the layout. Both need the view to exist, and neither sends anything
        // to the server.
        editableDashboardLayout.onWidgetUpdated(newWidget);
    }

    @SuppressWarnings("unused")
    public void removeWidget(int widgetId) {
        editableDashboardLayout.removeWidget(widgetId);
    }

    @Override
    public void onDragStarted() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DashboardCallbacks) {
            DashboardCallbacks listener = (DashboardCallbacks) activity;
            listener.onDashboardUpdated();
        }
    }

    @Override
    public void onWidgetEdited(Widget widget) {
        editWidget(widget);
    }

    @Override
    public void onWidgetMoved(Widget widget) {
        // Moves of a TABS widget are not sent to the server; the user is shown a toast instead.
        if (widget.getType() == WidgetType.TABS) {
            Toast.makeText(requireContext(), "Is not supported", Toast.LENGTH_LONG).show();
        } else {
            editWidget(widget);
        }
    }

    @Override
    public void onWidgetResized(Widget widget) {
        editWidget(widget);
    }

    @Override
    public void onWidgetDeleted(Widget widget) {
        deleteWidget(widget);
    }

    @Override
    public void onWidgetChanged(Widget widget) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DashboardCallbacks) {
            DashboardCallbacks listener = (DashboardCallbacks) activity;
            listener.onWidgetTapped(widget);
        }
    }

    @Override
    public void onTabSelected(int index) {
        if (mode == DashBoardType.TILE) {
            getTabsStorage().putTileValue(templateId, index);
        } else if (mode == DashBoardType.GROUP) {
            getTabsStorage().putGroupValue(templateId, index);
        }
    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    public void onLayoutChanged() {

    }

    /**
     * Passes straight through to the layout, so the view must already have been created.
     */
    public void setTabsSwipeEnabled(boolean enabled) {
        editableDashboardLayout.setTabsSwipeEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        editableDashboardLayout = (EditableWidgetsDashboardLayout) inflater.inflate(LayoutIds.widgetsDashboard, container, false);
        setDashboardLayout(editableDashboardLayout);
        return editableDashboardLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The arguments must be read before refreshWidgetList, because getWidgetList depends on
        // mode, templateId, pageId and pageType.
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        Bundle args = getArguments();
        if (args != null) {
            mode = (DashBoardType) args.getSerializable("mode");
            templateId = args.getInt("templateId", -1);
            pageId = args.getInt("pageId", -1);
            pageType = (PageType) args.getSerializable("pageType");
        }

        refreshWidgetList();
    }

    /**
     * The host activity implements this interface to hear about taps, removals, drags and layout
     * changes. If the activity does not implement it, each notification is skipped.
     */
    public interface DashboardCallbacks {

        void onDashboardUpdated();

        void setProgressVisible(boolean visible);

        void onWidgetTapped(Widget widget);

        void onWidgetRemoved(Widget widget);

        void onDashboardLayoutChanged(EditableWidgetsDashboardLayout dashboardLayout);

    }
}
