/*
 * Maps server action ids to response interceptors and keeps one interceptor per id for the life of
 * the registry. getHandler first asks isSupported whether an id is listed. It then looks in the
 * SparseArray cache, and only on a miss calls createHandler and stores what it returns under that
 * id. The two switches are separate lists, so an id has to be added to both. An id listed only in
 * isSupported falls to createHandler's default and yields null, and one listed only in
 * createHandler is never built. The cache is the only state the class holds.
 */
package app.communication;

import android.util.SparseArray;

import com.zenbefen.android.model.protocol.Action;

import app.communication.handlers.DeleteDeviceHandler;
import app.communication.handlers.DeviceStatusHandler;
import app.communication.handlers.DeviceUpdateHandler;
import app.communication.handlers.DeviceReferenceHandler;
import app.communication.handlers.DeviceResponseHandler;
import app.communication.handlers.CachedDeviceCopyHandler;
import app.communication.handlers.WelteRaRefreshHandler;
import app.communication.handlers.DeviceAliasesHandler;
import app.communication.handlers.HardwareLogHandler;
import app.communication.handlers.LastSeenHandler;
import app.communication.handlers.MetaFieldUpdateHandler;
import app.communication.handlers.AliasResponseHandler;
import app.communication.handlers.ProvisionTokenHandler;
import app.communication.handlers.ResolveLogEventHandler;
import app.communication.handlers.TimelineHandler;

import billing.PaymentResponseHandler;

import app.organization.ContractorResetHandler;
import app.organization.ContractorResponseHandler;
import app.organization.ContractorClientsResponseHandler;
import app.organization.CreateLocationResponseHandler;
import app.organization.LocationListResponseHandler;
import app.organization.OrganizationResponseHandler;
import app.organization.OrganizationHierarchyResponseHandler;
import app.organization.OrganizationSwitchResponseHandler;

import pagesync.PageAddProcessor;
import pagesync.PageRemoveProcessor;
import pagesync.PageUpdateProcessor;
import pagesync.PageDashboardProcessor;

import app.ui.handlers.ProductResponseHandler;
import app.ui.handlers.DataStreamResponseHandler;
import app.ui.handlers.ProductsResponseHandler;

import responsehandlers.LoginHandler;
import responsehandlers.ChangePasswordHandler;
import responsehandlers.UserAccountHandler;
import responsehandlers.UserRoleHandler;

import app.dashboard.response.GroupTemplateUpdateHandler;
import app.dashboard.response.GroupTemplateDeleteHandler;
import app.dashboard.response.GroupDashboardResponseHandler;
import app.dashboard.response.GroupWriteValueHandler;
import app.dashboard.response.HardwareHandler;
import app.dashboard.response.WidgetPropertyHandler;
import app.dashboard.response.WidgetAddToGroupHandler;
import app.dashboard.response.WidgetAddHandler;
import app.dashboard.response.WidgetDeleteHandler;
import app.dashboard.response.WidgetRemoveFromGroupHandler;
import app.dashboard.response.WidgetUpdateResponseHandler;
import app.dashboard.response.DashboardWidgetUpdateHandler;
import app.dashboard.response.DeviceDashboardResponseHandler;
import app.dashboard.response.WelteRaResponseHandler;
import app.dashboard.response.TileTemplateAddHandler;
import app.dashboard.response.TileTemplateUpdateHandler;
import app.dashboard.response.TileTemplateDeleteHandler;

import app.automation.handler.AutomationAddResponseHandler;
import app.automation.handler.DeleteAutomationResponseHandler;
import app.automation.handler.AutomationListResponseHandler;
import app.automation.handler.AutomationUpdateResponseHandler;

import app.response.handlers.ConnectRedirectHandler;
import app.response.handlers.OutdatedNotificationHandler;

/**
 * Each instance has its own cache, so two registries hand out different interceptor objects for
 * the same id.
 */
public final class ServerActionRegistry {

    /**
     * Lazily filled cache keyed by action id, with the short widened to int by SparseArray.
     * Entries are added by getHandler and never removed.
     */
    private final SparseArray<ServerActionInterceptor> handlers = new SparseArray<>();

    /**
     * Ids that share a case still get separate instances, because each id is created and cached on
     * its own: LOGIN, TOKEN_LOGIN and PARTNER_TOKEN_LOGIN each get their own LoginHandler. Unknown
     * ids return null.
     */
    private ServerActionInterceptor createHandler(short actionId) {
        // Case labels must be distinct compile-time constants that fit a short. Numeric labels
        // such as 13 or 25 are matched as raw ids, exactly like the named Action constants beside
        // them.
        switch (actionId) {
            case Action.LOGIN:
            case Action.TOKEN_LOGIN:
            case Action.PARTNER_TOKEN_LOGIN:
                return new LoginHandler();
            // Online and offline notices share the DeviceStatusHandler class but get one cached
            // instance each.
            case Action.DEVICE_ONLINE:
            case Action.DEVICE_OFFLINE:
                return new DeviceStatusHandler();
            case Action.UPDATE_DEVICE_META_FIELD:
                return new MetaFieldUpdateHandler();
            // Ids 13 and 100 both build a PaymentResponseHandler, but as two separate cached
            // instances.
            case 13:
                return new PaymentResponseHandler();
            case Action.SET_WIDGET_PROPERTY:
                return new WidgetPropertyHandler();
            case Action.WRITE_VALUE:
            // Raw id 25 shares the HardwareHandler class with WRITE_VALUE and gets its own
            // instance.
            case 25:
                return new HardwareHandler();
            // Claiming and updating a device share the DeviceUpdateHandler class.
            case Action.CLAIM_DEVICE:
            case Action.UPDATE_DEVICE:
                return new DeviceUpdateHandler();
            case Action.WRITE_GROUP_VALUE:
                return new GroupWriteValueHandler();
            case Action.CONNECT_REDIRECT:
                return new ConnectRedirectHandler();
            case Action.GET_AUTOMATION_LIST:
                return new AutomationListResponseHandler();
            case Action.CREATE_AUTOMATION:
                return new AutomationAddResponseHandler();
            case Action.UPDATE_AUTOMATION:
                return new AutomationUpdateResponseHandler();
            case Action.DELETE_AUTOMATION:
                return new DeleteAutomationResponseHandler();
            case Action.GET_DEVICE:
                return new DeviceResponseHandler();
            case Action.OUTDATED:
                return new OutdatedNotificationHandler();
            case Action.GET_WELTERA:
                return new WelteRaResponseHandler();
            case Action.GET_PAGE_DASHBOARD:
                return new PageDashboardProcessor();
            case Action.CREATE_PAGE:
                return new PageAddProcessor();
            case Action.EDIT_PAGE:
                return new PageUpdateProcessor();
            case Action.DELETE_PAGE:
                return new PageRemoveProcessor();
            // Page reordering and CREATE_FTE_DEVICE both map to the WelteRaRefreshHandler imported
            // from app.communication.handlers.
            case Action.REORDER_PAGE_LIST:
            case Action.CREATE_FTE_DEVICE:
                return new WelteRaRefreshHandler();
            // Creating and updating a tile template both use TileTemplateUpdateHandler, while
            // cloning alone uses TileTemplateAddHandler.
            case Action.CREATE_TILE_TEMPLATE:
            case Action.UPDATE_TILE_TEMPLATE:
                return new TileTemplateUpdateHandler();
            case Action.CLONE_TILE_TEMPLATE:
                return new TileTemplateAddHandler();
            // Id 72 uses a different class with the same simple name, so it is written fully
            // qualified. The import already binds WelteRaRefreshHandler to the class in
            // app.communication.handlers.
            case 72:
                return new app.response.handlers.WelteRaRefreshHandler();
            case Action.LOG_EVENT:
            case Action.LOG_EVENT_2:
                return new HardwareLogHandler();
            case 82:
                return new CachedDeviceCopyHandler();
            case Action.SET_DEVICE_DATA_STREAM_ALIAS:
                return new AliasResponseHandler();
            // Getting, inviting and updating a contractor all map to ContractorResponseHandler,
            // while cancelling an invite goes to ContractorResetHandler instead.
            case Action.GET_CONTRACTOR:
            case Action.INVITE_CONTRACTOR:
            case Action.UPDATE_CONTRACTOR_INVITE:
                return new ContractorResponseHandler();
            case 100:
                return new PaymentResponseHandler();
            case Action.CANCEL_CONTRACTOR_INVITE:
                return new ContractorResetHandler();
            case Action.GET_CLIENTS:
                return new ContractorClientsResponseHandler();
            case Action.DELETE_DEVICE:
                return new DeleteDeviceHandler();
            case Action.GET_DEVICE_DATA_STREAM_ALIASES:
                return new DeviceAliasesHandler();
            // Provision and reprovision token requests share the ProvisionTokenHandler class.
            case Action.GET_PROVISION_TOKEN:
            case Action.GET_REPROVISION_TOKEN:
                return new ProvisionTokenHandler();
            case Action.CREATE_PRODUCT:
                return new ProductResponseHandler();
            case Action.GET_ALL_DEVICES_LAST_SEEN:
                return new LastSeenHandler();
            case Action.RESOLVE_LOG_EVENT:
                return new ResolveLogEventHandler();
            // Creating and updating a group template share GroupTemplateUpdateHandler, and
            // deleting one uses GroupTemplateDeleteHandler.
            case Action.CREATE_GROUP_TEMPLATE:
            case Action.UPDATE_GROUP_TEMPLATE:
                return new GroupTemplateUpdateHandler();
            case Action.EDIT_WIDGET:
                return new DashboardWidgetUpdateHandler();
            case Action.CREATE_WIDGET:
                return new WidgetAddHandler();
            case Action.DELETE_WIDGET:
                return new WidgetDeleteHandler();
            case Action.GET_DEVICE_DASHBOARD:
                return new DeviceDashboardResponseHandler();
            case Action.GET_ORGANIZATION_HIERARCHY:
                return new OrganizationHierarchyResponseHandler();
            case Action.SET_ORGANIZATION:
                return new OrganizationSwitchResponseHandler();
            case Action.GET_ORGANIZATION:
                return new OrganizationResponseHandler();
            case Action.GET_USER_ACCOUNT:
                return new UserAccountHandler();
            case Action.CHANGE_PASSWORD:
                return new ChangePasswordHandler();
            case Action.GET_USER_ROLE:
                return new UserRoleHandler();
            case Action.GET_ALL_DEVICES_TIMELINE:
                return new TimelineHandler();
            case Action.CREATE_GROUP_WIDGET:
                return new WidgetAddToGroupHandler();
            case Action.EDIT_GROUP_WIDGET:
                return new WidgetUpdateResponseHandler();
            case Action.DELETE_GROUP_WIDGET:
                return new WidgetRemoveFromGroupHandler();
            case Action.DELETE_TILE_TEMPLATE:
                return new TileTemplateDeleteHandler();
            case Action.DELETE_GROUP_TEMPLATE:
                return new GroupTemplateDeleteHandler();
            case Action.GET_DEVICE_REFERENCE_META_FIELD:
                return new DeviceReferenceHandler();
            case Action.GET_ORGANIZATION_LOCATIONS:
                return new LocationListResponseHandler();
            case Action.CREATE_ORGANIZATION_LOCATION:
                return new CreateLocationResponseHandler();
            case Action.GET_PRODUCTS:
                return new ProductsResponseHandler();
            case Action.GET_PRODUCT_DATA_STREAMS:
                return new DataStreamResponseHandler();
            case Action.GET_GROUP_DASHBOARD:
                return new GroupDashboardResponseHandler();
            // Reached only for ids without a case above. getHandler stores this null in the cache
            // as it would store a real handler.
            default:
                return null;
        }
    }

    /**
     * Returns the cached interceptor for a supported id, creating it on first use, or null for ids
     * that isSupported rejects. Example: the first getHandler(Action.LOGIN) builds a LoginHandler
     * and stores it, and later calls return that same object. getHandler(Action.TOKEN_LOGIN)
     * builds and keeps a different one.
     */
    public ServerActionInterceptor getHandler(short actionId) {
        // The support check comes first so unlisted ids never reach createHandler or the cache.
        if (isSupported(actionId)) {
            ServerActionInterceptor handler = handlers.get(actionId);
            // SparseArray.get returns null both for an absent key and for a key stored with null.
            // Either case therefore rebuilds here, so a supported id that createHandler cannot map
            // is retried on every lookup.
            if (handler == null) {
                handler = createHandler(actionId);
                handlers.put(actionId, handler);
            }
            return handler;
        }
        // Unsupported ids return null without touching the cache, so callers must handle null.
        return null;
    }

    /**
     * Returns is provided action marked as supported.
     *
     * @param actionId the id of server action
     * @return true if used actionId is supported.
     */
    private boolean isSupported(short actionId) {
        // The order of labels here does not matter. Every id that should resolve must appear here
        // and in createHandler with the same spelling, whether as an Action constant or a raw
        // number.
        switch (actionId) {
            case Action.LOGIN:
            case Action.DEVICE_ONLINE:
            case Action.UPDATE_DEVICE_META_FIELD:
            case 13:
            case Action.TOKEN_LOGIN:
            case Action.SET_WIDGET_PROPERTY:
            case Action.WRITE_VALUE:
            case 25:
            case Action.CLAIM_DEVICE:
            case Action.WRITE_GROUP_VALUE:
            case Action.GET_PROVISION_TOKEN:
            case Action.CONNECT_REDIRECT:
            case 42:
            case Action.UPDATE_DEVICE:
            case Action.GET_REPROVISION_TOKEN:
            case Action.GET_AUTOMATION_LIST:
            case Action.CREATE_AUTOMATION:
            case Action.UPDATE_AUTOMATION:
            case Action.DELETE_AUTOMATION:
            case Action.GET_DEVICE:
            case Action.OUTDATED:
            case Action.GET_WELTERA:
            case Action.GET_PAGE_DASHBOARD:
            case Action.CREATE_PAGE:
            case Action.EDIT_PAGE:
            case Action.DELETE_PAGE:
            case Action.REORDER_PAGE_LIST:
            case Action.CREATE_TILE_TEMPLATE:
            case Action.UPDATE_TILE_TEMPLATE:
            case Action.CLONE_TILE_TEMPLATE:
            case Action.DEVICE_OFFLINE:
            case 72:
            case Action.LOG_EVENT:
            case 82:
            case Action.SET_DEVICE_DATA_STREAM_ALIAS:
            case Action.GET_DEVICE_DATA_STREAM_ALIASES:
            case Action.LOG_EVENT_2:
            case Action.GET_CONTRACTOR:
            case Action.INVITE_CONTRACTOR:
            case Action.UPDATE_CONTRACTOR_INVITE:
            case 100:
            case Action.CANCEL_CONTRACTOR_INVITE:
            case Action.GET_CLIENTS:
            case Action.DELETE_DEVICE:
            case Action.CREATE_FTE_DEVICE:
            case Action.CREATE_PRODUCT:
            case Action.PARTNER_TOKEN_LOGIN:
            case Action.GET_ALL_DEVICES_LAST_SEEN:
            case Action.RESOLVE_LOG_EVENT:
            case Action.CREATE_GROUP_TEMPLATE:
            case Action.UPDATE_GROUP_TEMPLATE:
            case Action.EDIT_WIDGET:
            case Action.CREATE_WIDGET:
            case Action.DELETE_WIDGET:
            case Action.GET_DEVICE_DASHBOARD:
            case Action.GET_ORGANIZATION_HIERARCHY:
            case Action.SET_ORGANIZATION:
            case Action.GET_ORGANIZATION:
            case Action.GET_USER_ACCOUNT:
            case Action.CHANGE_PASSWORD:
            case Action.GET_USER_ROLE:
            case Action.GET_ALL_DEVICES_TIMELINE:
            case Action.CREATE_GROUP_WIDGET:
            case Action.EDIT_GROUP_WIDGET:
            case Action.DELETE_GROUP_WIDGET:
            case Action.DELETE_TILE_TEMPLATE:
            case Action.DELETE_GROUP_TEMPLATE:
            case Action.GET_DEVICE_REFERENCE_META_FIELD:
            case Action.GET_ORGANIZATION_LOCATIONS:
            case Action.CREATE_ORGANIZATION_LOCATION:
            case Action.GET_PRODUCTS:
            case Action.GET_PRODUCT_DATA_STREAMS:
            case Action.GET_GROUP_DASHBOARD:
                // All labels fall through to this single return, so an added id needs only a new
                // case line above it.
                return true;
            default:
                // Any short without a label here, negative values included, is rejected.
                return false;
        }
    }
}
