package app.communication;

import android.util.SparseArray;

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
 * Lazily creates and caches one interceptor per server action id.
 */
public final class ServerActionRegistry {

    private final SparseArray<ServerActionInterceptor> handlers = new SparseArray<>();

    /**
     * Ids that share a case still get separate instances, because each id is created and cached on
     * its own: 2, 18 and 125 each get their own LoginHandler. Unknown ids return null.
     */
    private ServerActionInterceptor createHandler(short actionId) {
        switch (actionId) {
            case 2:
            case 18:
            case 125:
                return new LoginHandler();
            case 4:
            case 71:
                return new DeviceStatusHandler();
            case 12:
                return new MetaFieldUpdateHandler();
            case 13:
                return new PaymentResponseHandler();
            case 19:
                return new WidgetPropertyHandler();
            case 20:
            case 25:
                return new HardwareHandler();
            case 26:
            case 43:
                return new DeviceUpdateHandler();
            case 28:
                return new GroupWriteValueHandler();
            case 41:
                return new ConnectRedirectHandler();
            case 46:
                return new AutomationListResponseHandler();
            case 47:
                return new AutomationAddResponseHandler();
            case 48:
                return new AutomationUpdateResponseHandler();
            case 49:
                return new DeleteAutomationResponseHandler();
            case 50:
                return new DeviceResponseHandler();
            case 51:
                return new OutdatedNotificationHandler();
            case 56:
                return new WelteRaResponseHandler();
            case 59:
                return new PageDashboardProcessor();
            case 61:
                return new PageAddProcessor();
            case 62:
                return new PageUpdateProcessor();
            case 63:
                return new PageRemoveProcessor();
            case 64:
            case 106:
                return new WelteRaRefreshHandler();
            case 67:
            case 68:
                return new TileTemplateUpdateHandler();
            case 69:
                return new TileTemplateAddHandler();
            case 72:
                return new app.response.handlers.WelteRaRefreshHandler();
            case 74:
            case 86:
                return new HardwareLogHandler();
            case 82:
                return new CachedDeviceCopyHandler();
            case 83:
                return new AliasResponseHandler();
            case 94:
            case 97:
            case 98:
                return new ContractorResponseHandler();
            case 100:
                return new PaymentResponseHandler();
            case 101:
                return new ContractorResetHandler();
            case 102:
                return new ContractorClientsResponseHandler();
            case 103:
                return new DeleteDeviceHandler();
            case 84:
                return new DeviceAliasesHandler();
            case 37:
            case 45:
                return new ProvisionTokenHandler();
            case 112:
                return new ProductResponseHandler();
            case 130:
                return new LastSeenHandler();
            case 149:
                return new ResolveLogEventHandler();
            case 154:
            case 155:
                return new GroupTemplateUpdateHandler();
            case 156:
                return new DashboardWidgetUpdateHandler();
            case 161:
                return new WidgetAddHandler();
            case 162:
                return new WidgetDeleteHandler();
            case 163:
                return new DeviceDashboardResponseHandler();
            case 168:
                return new OrganizationHierarchyResponseHandler();
            case 170:
                return new OrganizationSwitchResponseHandler();
            case 172:
                return new OrganizationResponseHandler();
            case 173:
                return new UserAccountHandler();
            case 174:
                return new ChangePasswordHandler();
            case 179:
                return new UserRoleHandler();
            case 180:
                return new TimelineHandler();
            case 181:
                return new WidgetAddToGroupHandler();
            case 182:
                return new WidgetUpdateResponseHandler();
            case 183:
                return new WidgetRemoveFromGroupHandler();
            case 184:
                return new TileTemplateDeleteHandler();
            case 190:
                return new GroupTemplateDeleteHandler();
            case 195:
                return new DeviceReferenceHandler();
            case 207:
                return new LocationListResponseHandler();
            case 208:
                return new CreateLocationResponseHandler();
            case 226:
                return new ProductsResponseHandler();
            case 227:
                return new DataStreamResponseHandler();
            case 250:
                return new GroupDashboardResponseHandler();
            default:
                return null;
        }
    }

    /**
     * Only ids accepted by isSupported reach createHandler. A new id therefore has to be added to
     * both switches. Unsupported ids return null and are never cached.
     */
    public ServerActionInterceptor getHandler(short actionId) {
        if (isSupported(actionId)) {
            // The short id is widened to int for the SparseArray key.
            ServerActionInterceptor handler = handlers.get(actionId);
            if (handler == null) {
                handler = createHandler(actionId);
                handlers.put(actionId, handler);
            }
            return handler;
        }
        return null;
    }

    /**
     * Returns is provided action marked as supported.
     *
     * @param actionId the id of server action
     * @return true if used actionId is supported.
     */
    private boolean isSupported(short actionId) {
        switch (actionId) {
            case 2:
            case 4:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 25:
            case 26:
            case 28:
            case 37:
            case 41:
            case 42:
            case 43:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 56:
            case 59:
            case 61:
            case 62:
            case 63:
            case 64:
            case 67:
            case 68:
            case 69:
            case 71:
            case 72:
            case 74:
            case 82:
            case 83:
            case 84:
            case 86:
            case 94:
            case 97:
            case 98:
            case 100:
            case 101:
            case 102:
            case 103:
            case 106:
            case 112:
            case 125:
            case 130:
            case 149:
            case 154:
            case 155:
            case 156:
            case 161:
            case 162:
            case 163:
            case 168:
            case 170:
            case 172:
            case 173:
            case 174:
            case 179:
            case 180:
            case 181:
            case 182:
            case 183:
            case 184:
            case 190:
            case 195:
            case 207:
            case 208:
            case 226:
            case 227:
            case 250:
                return true;
            default:
                return false;
        }
    }
}
