/*
 * Chooses the ResponseParser for a command action id and caches it. getParser asks isSupported
 * first: supported ids are looked up in a SparseArray and built by createParser on first use,
 * while every other id gets one shared DefaultParser. createParser maps groups of ids to handler
 * classes, some of which receive the id they serve. It builds the simpler JSON replies inline as
 * JsonResponseParser instances, whose lambda turns a decoded body, or its absence, into a typed
 * response. The two switches must list the same ids, and the cache has no locking of its own.
 */
package app.billing.handler;

import android.util.SparseArray;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.automation.AutomationResponseDTO;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.action.automation.ChangeAutomationStateAction;
import com.zenbefen.android.model.protocol.action.automation.ExecuteAutomationAction;
import com.zenbefen.android.model.protocol.action.organization.GetProductDataStreamsAction;
import com.zenbefen.android.model.protocol.action.widget.AbstractWidgetAction;
import com.zenbefen.android.model.protocol.response.TagListResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationDTOResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationListResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationStateResponse;
import com.zenbefen.android.model.protocol.response.automation.ExecuteAutomationResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceListForAutomationResponse;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;
import com.zenbefen.android.model.protocol.response.organization.ProductResponse;
import com.zenbefen.android.model.protocol.response.organization.ProductsResponse;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.Widget;

import app.billing.AcceptPaymentResponseMapper;
import app.pageresponse.PageDashboardHandler;
import app.pageresponse.PageResponseHandler;
import app.protocol.organization.CheckOrgLocationNameHandler;
import app.protocol.organization.ContractorClientsHandler;
import app.protocol.organization.ContractorHandler;
import app.protocol.organization.CreateOrgLocationHandler;
import app.protocol.organization.OrganizationHandler;
import app.protocol.organization.OrganizationHierarchyHandler;
import app.protocol.organization.OrganizationLocationListHandler;
import app.protocol.organization.OrganizationUsersHandler;
import app.protocol.organization.PlanWithCountersHandler;
import app.protocol.organization.SearchUsersHandler;
import app.protocol.organization.UserHandler;
import app.protocol.response.DeviceDashboardResponseHandler;
import app.protocol.response.GetSuperGraphDataResponseHandler;
import app.protocol.response.GroupDashboardResponseHandler;
import app.protocol.response.GroupTemplateResponseHandler;
import app.protocol.response.TileTemplateResponseHandler;
import app.protocol.response.ValueDeltaResponseHandler;
import app.protocol.response.WelteRaResponseHandler;
import app.protocol.responses.AllDevicesLastSeenHandler;
import app.protocol.responses.AllDevicesTimelineHandler;
import app.protocol.responses.DeleteDeviceHandler;
import app.protocol.responses.DeviceAutomationStatusesHandler;
import app.protocol.responses.DeviceDataStreamAliasesHandler;
import app.protocol.responses.DeviceHandler;
import app.protocol.responses.DeviceReferenceMetaFieldHandler;
import app.protocol.responses.DeviceTimelineHandler;
import app.protocol.responses.HardwareLogHandler;
import app.protocol.responses.HardwareStatusHandler;
import app.protocol.responses.ProvisionTokenHandler;
import app.protocol.responses.ResolveLogEventHandler;
import app.protocol.responses.SetDeviceDataStreamAliasHandler;
import app.protocol.responses.UpdateDeviceMetaFieldHandler;
import app.protocol.responses2.AccountResponseFactory;
import app.protocol.responses2.LoginResponseFactory;
import app.protocol.responses2.RegisterResponseFactory;
import app.protocol.responses2.ResetPasswordResponseFactory;
import app.protocol.responses2.RoleResponseFactory;
import parsers.auth.ConnectRedirectHandler;
import parsers.auth.OutdatedNotificationHandler;

public final class ParserFactory {

    /**
     * Parsers built so far, keyed by action id. Entries are never removed here, so each supported
     * id builds its parser at most once per factory instance.
     */
    private final SparseArray<ResponseParser> parsers = new SparseArray<>();
    /**
     * Shared instance returned for every id that isSupported rejects; those ids create no object
     * and add no cache entry.
     */
    private final DefaultParser defaultParser = new DefaultParser();

    /**
     * Builds a new parser for one action id, called only from getParser and only for ids that
     * isSupported accepts. The default branch therefore runs only if an id is added to isSupported
     * without a case here, and a fresh DefaultParser would then be cached for it.
     */
    private ResponseParser createParser(short actionId) {
        // Ids that share a case get the same parser class, but each id gets its own instance,
        // because the cache is keyed per id. For example, ids 1 and 15 each build a separate
        // RegisterResponseFactory.
        switch (actionId) {
            case 1:
            case 15:
                return new RegisterResponseFactory();
            case 2:
            case 18:
            case 125:
                // No id is passed to this constructor; the parser still sees which of the three
                // ids it serves through parseResponse's commandActionId argument.
                return new LoginResponseFactory();
            case 4:
            case 71:
                // These handlers receive the id they are built for, unlike the shared classes
                // above that are constructed without one.
                return new HardwareStatusHandler(actionId);
            case 11:
            case 12:
                return new UpdateDeviceMetaFieldHandler();
            case 13:
                return new AcceptPaymentResponseMapper();
            case 14:
                // Inline JSON mapping: a null body selects the TagListResponse constructor that
                // takes the server code and message, and a non-null body selects the one that
                // takes the decoded tag array. Most inline cases below follow this null-or-body
                // pattern.
                return new JsonResponseParser<Tag[]>(Tag[].class, (id, code, message, body, action) -> body == null
                        ? new TagListResponse(id, code, message) : new TagListResponse(id, body));
            case 26:
            case 43:
            case 50:
            case 106:
                return new DeviceHandler(actionId);
            case 37:
            case 45:
                return new ProvisionTokenHandler(actionId);
            case 41:
                return new ConnectRedirectHandler();
            case 46:
                // Same null-or-body pattern as case 14, applied to an array of automation list
                // entries.
                return new JsonResponseParser<AutomationListEntry[]>(AutomationListEntry[].class, (id, code, message, body, action) -> body == null
                        ? new AutomationListResponse(id, code, message) : new AutomationListResponse(id, body));
            case 47:
            case 48:
            case 55:
                // The captured actionId is passed into AutomationDTOResponse, so ids 47, 48 and 55
                // produce responses that carry which of them they answer.
                return new JsonResponseParser<AutomationResponseDTO>(AutomationResponseDTO.class, (id, code, message, body, action) -> body == null
                        ? new AutomationDTOResponse(id, actionId, code, message) : new AutomationDTOResponse(id, actionId, body));
            case 51:
                return new OutdatedNotificationHandler();
            case 53:
                return new DeviceTimelineHandler();
            case 54:
                return new DeviceAutomationStatusesHandler();
            case 56:
                return new WelteRaResponseHandler();
            case 57:
                // The body is decoded only as Object and serves just to pick the code: any
                // non-null body reports ServerResponse.OK, and a null one keeps the server's code.
                // A non-null action must be an ExecuteAutomationAction, or the cast throws
                // ClassCastException.
                return new JsonResponseParser<Object>(Object.class, (id, code, message, body, action) -> new ExecuteAutomationResponse(id,
                        body == null ? code : ServerResponse.OK, message, ((ExecuteAutomationAction) action).getAutomationId()));
            case 58:
                // Same pattern as case 57, adding the automation id and active flag read from a
                // ChangeAutomationStateAction, which a non-null action must be for the casts to
                // succeed.
                return new JsonResponseParser<Object>(Object.class, (id, code, message, body, action) -> new AutomationStateResponse(id,
                        body == null ? code : ServerResponse.OK, message, ((ChangeAutomationStateAction) action).getAutomationId(),
                        ((ChangeAutomationStateAction) action).isActive()));
            case 59:
                return new PageDashboardHandler();
            case 60:
            case 166:
                return new GetSuperGraphDataResponseHandler();
            case 61:
            case 62:
            case 63:
                return new PageResponseHandler(actionId);
            case 67:
            case 68:
            case 69:
            case 184:
                return new TileTemplateResponseHandler(actionId);
            case 73:
                return new ValueDeltaResponseHandler();
            case 74:
            case 86:
                return new HardwareLogHandler();
            case 81:
                return new ResetPasswordResponseFactory();
            case 83:
                return new SetDeviceDataStreamAliasHandler();
            case 84:
                return new DeviceDataStreamAliasesHandler();
            case 94:
            case 97:
            case 98:
                return new ContractorHandler(actionId);
            case 95:
                return new OrganizationUsersHandler();
            case 99:
                // Id 99 gets the ErrorBodyOperator. ParserThread also reaches this entry for error
                // packets whose command parser is not an ErrorPacketParser.
                return new ErrorBodyOperator();
            case 102:
                return new ContractorClientsHandler();
            case 103:
                return new DeleteDeviceHandler();
            case 108:
                return new UserHandler();
            case 112:
                return new JsonResponseParser<Product>(Product.class, (id, code, message, body, action) -> body == null
                        ? new ProductResponse(id, code, message) : new ProductResponse(id, body));
            case 120:
            case 170:
            case 172:
                return new OrganizationHandler(actionId);
            case 124:
                return new SearchUsersHandler();
            case 130:
                return new AllDevicesLastSeenHandler();
            case 145:
                return new CheckOrgLocationNameHandler();
            case 148:
                return new JsonResponseParser<Device[]>(Device[].class, (id, code, message, body, action) -> body == null
                        ? new DeviceListForAutomationResponse(id, code, message) : new DeviceListForAutomationResponse(id, body));
            case 149:
                return new ResolveLogEventHandler();
            case 154:
            case 155:
            case 190:
                return new GroupTemplateResponseHandler(actionId);
            case 156:
            case 161:
            case 162:
            case 181:
            case 182:
            case 183:
                // Six widget action ids share this mapping. The action is cast to
                // AbstractWidgetAction in both branches, so a non-null request action for these
                // ids must be of that type.
                return new JsonResponseParser<Widget>(Widget.class, (id, code, message, body, action) -> body == null
                        ? new WidgetResponse(id, code, message, (AbstractWidgetAction) action)
                        : new WidgetResponse(id, body, (AbstractWidgetAction) action));
            case 163:
                return new DeviceDashboardResponseHandler();
            case 168:
                return new OrganizationHierarchyHandler();
            case 173:
                return new AccountResponseFactory();
            case 179:
                return new RoleResponseFactory();
            case 180:
                return new AllDevicesTimelineHandler();
            case 195:
                return new DeviceReferenceMetaFieldHandler();
            case 207:
                return new OrganizationLocationListHandler();
            case 208:
                return new CreateOrgLocationHandler();
            case 214:
                return new PlanWithCountersHandler();
            case 226:
                return new JsonResponseParser<Product[]>(Product[].class, (id, code, message, body, action) -> body == null
                        ? new ProductsResponse(id, code, message) : new ProductsResponse(id, body));
            case 227:
                return new JsonResponseParser<DataStream[]>(DataStream[].class, (id, code, message, body, action) -> {
                    // Unlike the other lambdas, this one checks the action type first. When the
                    // action is not a GetProductDataStreamsAction, including when it is null,
                    // productId falls back to -1.
                    int productId = action instanceof GetProductDataStreamsAction ? ((GetProductDataStreamsAction) action).getProductId() : -1;
                    return body == null ? new ProductDataStreamsResponse(id, code, message, productId)
                            : new ProductDataStreamsResponse(id, body, productId);
                });
            case 250:
                return new GroupDashboardResponseHandler();
            // Reached only for an id that isSupported accepts but this switch has no case for.
            default:
                return new DefaultParser();
        }
    }

    /**
     * Returns the cached parser for a supported id, creating and storing it on first request. For
     * example, the first call with 14 builds and caches a JsonResponseParser, and later calls with
     * 14 return that same object. An unsupported id such as 3 returns defaultParser and leaves the
     * cache untouched.
     */
    public ResponseParser getParser(short actionId) {
        if (isSupported(actionId)) {
            ResponseParser parser = parsers.get(actionId);
            // A null entry means no parser has been built for this id yet; the new one is stored
            // so later calls skip createParser.
            if (parser == null) {
                parser = createParser(actionId);
                parsers.put(actionId, parser);
            }
            return parser;
        } else {
            return defaultParser;
        }
    }

    /**
     * Lists the ids that have a dedicated parser. It must match createParser's cases, since an id
     * missing here is served by defaultParser even when createParser has a case for it.
     */
    private boolean isSupported(short actionId) {
        switch (actionId) {
            case 1:
            case 2:
            case 4:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 26:
            case 37:
            case 41:
            case 43:
            case 45:
            case 46:
            case 47:
            case 48:
            case 50:
            case 55:
            case 51:
            case 53:
            case 54:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 67:
            case 68:
            case 69:
            case 71:
            case 73:
            case 74:
            case 81:
            case 83:
            case 84:
            case 86:
            case 94:
            case 95:
            case 97:
            case 98:
            case 99:
            case 102:
            case 103:
            case 106:
            case 108:
            case 112:
            case 120:
            case 124:
            case 125:
            case 130:
            case 145:
            case 148:
            case 149:
            case 154:
            case 155:
            case 156:
            case 161:
            case 162:
            case 163:
            case 166:
            case 168:
            case 170:
            case 172:
            case 173:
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
            case 214:
            case 226:
            case 227:
            case 250:
                return true;
            default:
                return false;
        }
    }

}
