/*
 * Holds one process-wide, in-memory cache of the logged-in user's session: account, role,
 * organization, products, locations, device tiles, per-device metadata, dashboards, datastreams,
 * events and automations. Other code fills it through setters and put methods, and reads it
 * through lookups that scan the cached arrays and maps. Device facts such as name, icon, status
 * and product id are taken from deviceMetaFieldsArray first, then from the welteRa tile and its
 * template. Clearing works in layers: clearAccountData drops per-account caches, clear also drops
 * organization, products and locations, and logout also drops account, role and both tile copies.
 */
package com.zenbefen.android.model;

import android.util.SparseArray;

import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.ProvisionType;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class UserProfile {

    public static final String BOARD_GENERIC = "Generic Board";

    /**
     * The only instance, created when the class loads; the private constructor stops other classes
     * from making more.
     */
    public static final UserProfile INSTANCE = new UserProfile();

    /**
     * Set true only by init and reset to false only by clear, so isLoaded reports whether init ran
     * since the last clear or logout.
     */
    private boolean loaded = false;
    private Role role;
    private Account account;
    private Organization organization;
    private OrganizationHierarchy organizationHierarchy;
    private Product[] products;
    private ProfileSettings settings;
    private ProvisionType provisionType;
    private OrgLocation[] locations;
    private boolean locationsLoaded;

    //additional data
    private Contractor contractor;
    private Client[] clients;

    //Tile templates widgets & devices data
    private WelteRa welteRa;                    //Copy of device tiles
    /**
     * Set by setWelteRaWithWidgets, which stores a full copy of the same object in welteRa, so the
     * two never share state.
     */
    private WelteRa welteRaWithWidgets;        //Copy of device tiles with widgets
    /**
     * Keyed by device id; the device lookups below check this map before falling back to the
     * welteRa tile.
     */
    private final SparseArray<Device> deviceMetaFieldsArray;
    private final SparseArray<Tag[]> deviceTags;
    private final SparseArray<SparseArray<AliasNameAndLabel>> deviceAliases;

    //events & notifications data
    private final LogEventList<LogEvent> eventsList;                //events list
    private final LogEventList<ContentEvent> notificationsList;     //notifications list
    private final LogEventList<ContentEvent> unreadNotificationsList;     //unread notifications list

    //dashboard & datastreams cache
    private final SparseArray<WidgetList> deviceDashBoardArray;
    private final SparseArray<WidgetDataStream[]> deviceDataStreamArray;
    private final SparseArray<WidgetList> groupDashBoardArray;
    private final SparseArray<WidgetDataStream[]> groupDataStreamArray;

    /**
     * The inner key is pageId for PageType.WIDGET pages and -pageId for every other page type, so
     * both kinds share one inner map.
     */
    private final SparseArray<SparseArray<WidgetList>> pageDashBoardArray; //device id, page key, page dashboard
    private final SparseArray<SparseArray<WidgetDataStream[]>> pageDataStreamArray; //device id, page key, Array datastreams

    //automation data
    private AutomationListEntry[] automationList;
    /**
     * Set true only by setAutomationList and false only by clearAccountData;
     * isAutomationsNotLoaded returns its inverse.
     */
    private boolean automationsLoaded;

    private boolean isFirstLogin = false;

    //server params
    private String serverHost;
    private String serverRegion;

    private boolean hasNewEvents = false;

    /**
     * Arrays start as shared empty arrays rather than null, so getProduct, getLocation and
     * removeAutomationFromList can loop over them straight away.
     */
    private UserProfile() {
        this.products = Product.EMPTY_ARRAY;
        this.automationList = AutomationListEntry.EMPTY;
        this.clients = Client.EMPTY;

        this.locations = OrgLocation.EMPTY_ARRAY;
        this.locationsLoaded = false;

        this.deviceMetaFieldsArray = new SparseArray<>();
        this.deviceTags = new SparseArray<>();
        this.deviceAliases = new SparseArray<>();

        this.eventsList = new LogEventList<>();
        this.notificationsList = new LogEventList<>(100);
        this.unreadNotificationsList = new LogEventList<>(100);

        this.deviceDashBoardArray = new SparseArray<>();
        this.deviceDataStreamArray = new SparseArray<>();
        this.groupDashBoardArray = new SparseArray<>();
        this.groupDataStreamArray = new SparseArray<>();

        this.pageDashBoardArray = new SparseArray<>();
        this.pageDataStreamArray = new SparseArray<>();

        this.settings = new ProfileSettings();
    }

    /**
     * Creates and stores the device's inner map on first use, so even read calls such as
     * getDevicePagesDashboard leave an empty entry behind, while getDevicePagesDashboardArray
     * returns null for a device never touched.
     */
    private SparseArray<WidgetList> getOrCreateDevicePagesDashboardArray(int deviceId) {
        SparseArray<WidgetList> devicePagesDashboardArray = pageDashBoardArray.get(deviceId);
        if (devicePagesDashboardArray == null) {
            devicePagesDashboardArray = new SparseArray<>();
            pageDashBoardArray.put(deviceId, devicePagesDashboardArray);
        }
        return devicePagesDashboardArray;
    }

    private SparseArray<WidgetDataStream[]> getOrCreateDevicePagesDataStreamArray(int deviceId) {
        SparseArray<WidgetDataStream[]> dataStreamArray = pageDataStreamArray.get(deviceId);
        if (dataStreamArray == null) {
            dataStreamArray = new SparseArray<>();
            pageDataStreamArray.put(deviceId, dataStreamArray);
        }
        return dataStreamArray;
    }

    /**
     * ArrayUtils.add builds a new array one element longer, so an array returned earlier by
     * getLocations does not see the new location.
     */
    public void addLocation(OrgLocation location) {
        this.locations = ArrayUtils.add(this.locations, location);
    }

    public void addProduct(Product product) {
        this.products = ArrayUtils.add(this.products, product);
    }

    /**
     * With no organization, actions count as enabled, while conditions below count as disabled.
     */
    public boolean areAutomationActionsEnabled() {
        if (organization == null) {
            return true;
        } else {
            return organization.areAutomationActionsEnabled();
        }
    }

    public boolean areAutomationConditionsEnabled() {
        if (organization == null) {
            return false;
        } else {
            return organization.areAutomationConditionsEnabled();
        }
    }

    /**
     * Keeps account, role, tile copies, settings, server host and region, provision type and the
     * first-login flag; only logout clears account, role and tiles.
     */
    public void clear() {
        clearAccountData();
        products = Product.EMPTY_ARRAY;
        locations = OrgLocation.EMPTY_ARRAY;
        locationsLoaded = false;
        organization = null;
        organizationHierarchy = null;
        loaded = false;
    }

    /**
     * Leaves organization, products and locations in place, so it can reset per-account caches
     * without reloading organization data.
     */
    public void clearAccountData() {
        deviceMetaFieldsArray.clear();
        deviceTags.clear();
        deviceAliases.clear();

        deviceDashBoardArray.clear();
        groupDashBoardArray.clear();
        deviceDataStreamArray.clear();
        groupDataStreamArray.clear();

        pageDashBoardArray.clear();
        pageDataStreamArray.clear();

        eventsList.clear();
        notificationsList.clear();
        unreadNotificationsList.clear();
        hasNewEvents = false;

        automationList = AutomationListEntry.EMPTY;
        automationsLoaded = false;

        clients = Client.EMPTY;
        contractor = null;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Tries productIds in order and returns the first stream in the first found product whose pin
     * index and pin type both match dataStream; ids with no cached product are skipped, and a null
     * dataStream or no match gives null.
     */
    public DataStream getAnyDataStream(int[] productIds, DataStream dataStream) {
        if (dataStream == null) return null;
        for (int productId : productIds) {
            Product product = getProduct(productId);
            if (product != null) {
                for (DataStream stream : product.getDataStreams()) {
                    if (stream.getPinIndex() == dataStream.getPinIndex()
                            && stream.getPinType() == dataStream.getPinType()) {
                        return stream;
                    }
                }
            }
        }
        return null;
    }

    //------------------- Automation -------------------
    public AutomationListEntry[] getAutomationList() {
        return automationList;
    }

    /**
     * Returns clients list.
     *
     * @return clients list.
     */
    public Client[] getClients() {
        return clients;
    }

    public Contractor getContractor() {
        return contractor;
    }

    /**
     * Follows device id to tile, tile to template, template to product id, then product to stream;
     * any missing link, a null welteRa or a negative dataStreamId gives null.
     */
    public DataStream getDataStream(int deviceId, int dataStreamId) {
        if (welteRa == null || dataStreamId < 0) return null;

        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile == null) return null;

        TileTemplate tileTemplate = welteRa.getTemplateById(tile.getTemplateId());
        if (tileTemplate == null) return null;

        Product product = getProduct(tileTemplate.getProductId());
        if (product == null) return null;

        for (DataStream stream : product.getDataStreams()) {
            if (stream.getId() == dataStreamId) {
                return stream;
            }
        }

        return null;
    }

    /**
     * Same stream search as getDataStream, but starting from a known product id instead of
     * resolving one through the tiles.
     */
    public DataStream getDataStreamByProduct(int productId, int dataStreamId) {
        if (dataStreamId < 0) return null;

        Product product = getProduct(productId);
        if (product != null) {
            for (DataStream stream : product.getDataStreams()) {
                if (stream.getId() == dataStreamId) {
                    return stream;
                }
            }
        }
        return null;
    }

    public SparseArray<SparseArray<AliasNameAndLabel>> getDeviceAliases() {
        return deviceAliases;
    }

    public SparseArray<WidgetList> getDeviceDashBoardArray() {
        return deviceDashBoardArray;
    }

    public SparseArray<WidgetDataStream[]> getDeviceDataStreamArray() {
        return deviceDataStreamArray;
    }

    /**
     * Uses the device metadata entry when one exists, otherwise the tile's icon; null when neither
     * is known.
     */
    public String getDeviceIcon(int deviceId) {
        Device device = deviceMetaFieldsArray.get(deviceId);
        if (device != null) {
            return device.getIconName();
        }

        if (welteRa == null) return null;

        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile == null) {
            return null;
        }
        return tile.getIconName();
    }

    public SparseArray<Device> getDeviceMetaFieldsArray() {
        return deviceMetaFieldsArray;
    }

    /**
     * Same fallback order as getDeviceIcon: metadata entry first, then the tile's device name,
     * else null.
     */
    public String getDeviceName(int deviceId) {
        Device device = deviceMetaFieldsArray.get(deviceId);
        if (device != null) {
            return device.getName();
        }

        if (welteRa == null) return null;

        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile == null) {
            return null;
        }
        return tile.getDeviceName();
    }

    /**
     * Uses the same key rule as the put method; for example pageId 3 reads key 3 for a WIDGET page
     * and key -3 for any other page type.
     */
    public WidgetList getDevicePagesDashboard(int deviceId, int pageId, PageType pageType) {
        SparseArray<WidgetList> pagesDashboardArray = getOrCreateDevicePagesDashboardArray(deviceId);
        return pagesDashboardArray.get(pageType == PageType.WIDGET ? pageId : -pageId);
    }

    public SparseArray<WidgetList> getDevicePagesDashboardArray(int deviceId) {
        return pageDashBoardArray.get(deviceId);
    }

    public SparseArray<WidgetDataStream[]> getDevicePagesDataStreamArray(int deviceId) {
        return pageDataStreamArray.get(deviceId);
    }

    /**
     * Resolves through metadata, then tile and template; returns 0 when no source knows the
     * device.
     */
    public int getDeviceProductId(int deviceId) {
        Device device = deviceMetaFieldsArray.get(deviceId);
        if (device != null) {
            return device.getProductId();
        }

        if (welteRa == null) return 0;

        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile == null) return 0;

        TileTemplate template = welteRa.getTemplateById(tile.getTemplateId());
        return template == null ? 0 : template.getProductId();
    }

    /**
     * Metadata status first, then the tile's status; null when welteRa is missing or has no tile
     * for the device.
     */
    public Status getDeviceStatus(int deviceId) {
        Device device = deviceMetaFieldsArray.get(deviceId);
        if (device != null) {
            return device.getStatus();
        }

        if (welteRa == null) return null;

        Tile widget = welteRa.getTileByDeviceId(deviceId);
        if (widget == null) {
            return null;
        }
        return widget.getStatus();
    }

    public SparseArray<Tag[]> getDeviceTags() {
        return deviceTags;
    }

    public WelteRa getWelteRa() {
        return welteRa;
    }

    /**
     * Falls back to 1 when no tile data is loaded; WelteRa is read here through its Widget type.
     */
    public int getWelteRaId() {
        Widget welteRa = getWelteRa();
        return welteRa == null ? 1 : welteRa.getId();
    }

    public WelteRa getWelteRaWithWidgets() {
        return welteRaWithWidgets;
    }

    public LogEventList<LogEvent> getEventsList() {
        return eventsList;
    }

    public SparseArray<WidgetList> getGroupDashBoardArray() {
        return groupDashBoardArray;
    }

    public SparseArray<WidgetDataStream[]> getGroupDataStreamArray() {
        return groupDataStreamArray;
    }

    public OrgLocation getLocation(int locationId) {
        for (OrgLocation location : locations) {
            if (location.getId() == locationId) return location;
        }
        return null;
    }

    public OrgLocation[] getLocations() {
        return locations;
    }

    public LogEventList<ContentEvent> getNotificationsList() {
        return notificationsList;
    }

    public Organization getOrganization() {
        return organization;
    }

    public OrganizationHierarchy getOrganizationHierarchy() {
        return organizationHierarchy;
    }

    /**
     * Keeps only products whose parent id is zero or negative and returns them in a new array; a
     * null products array gives the empty array.
     */
    public Product[] getOrganizationProducts() {
        return products == null ? Product.EMPTY_ARRAY : Arrays.stream(products)
                .filter(product -> product.getParentId() <= 0)
                .toArray(Product[]::new);
    }

    /**
     * Linear scan that returns the first product with the given id, or null when none matches.
     */
    public Product getProduct(int productId) {
        for (Product product : products) {
            if (product.getId() == productId) {
                return product;
            }
        }
        return null;
    }

    public Product[] getProducts() {
        return products;
    }

    public ProvisionType getProvisionType() {
        return provisionType;
    }

    public Role getRole() {
        return role;
    }

    /**
     * Returns the selected organization id, or -1 if no organization is selected.
     */
    public int getSelectedOrganizationId() {
        if (organization == null) {
            return -1;
        } else {
            return organization.getId();
        }
    }

    /**
     * Returns null until setServerHost has been called with a value.
     */
    public String getServerImageBaseUrl() {
        if (serverHost == null) {
            return null;
        }
        return "https://" + serverHost;
    }

    //image
    public String getServerImageUrl(String serverImageUrl) {
        if (serverImageUrl != null && serverImageUrl.startsWith("http")) {
            return serverImageUrl;
        }

        if (serverHost == null || serverImageUrl == null) {
            return null;
        }
        return "https://" + serverHost + serverImageUrl;
    }

    public String getServerRegion() {
        return serverRegion;
    }

    public ProfileSettings getSettings() {
        return settings;
    }

    public Tile getTile(int deviceId) {
        if (welteRa == null) return null;

        return welteRa.getTileByDeviceId(deviceId);
    }

    public LogEventList<ContentEvent> getUnreadNotificationsList() {
        return unreadNotificationsList;
    }

    /**
     * Clears only the three event lists before marking the profile loaded; other caches keep their
     * contents.
     */
    public void init() {
        eventsList.clear();
        notificationsList.clear();
        unreadNotificationsList.clear();
        loaded = true;
    }

    /**
     * True when either actions or conditions are enabled for the organization; false when there is
     * no organization.
     */
    public boolean isAutomationEnabled() {
        if (organization == null) {
            return false;
        } else {
            return organization.areAutomationActionsEnabled() || organization.areAutomationConditionsEnabled();
        }
    }

    public boolean isAutomationsNotLoaded() {
        return !automationsLoaded;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public boolean isHasNewEvents() {
        return hasNewEvents;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLocationsLoaded() {
        return locationsLoaded;
    }

    /**
     * Runs clear first, which also clears account data, then drops identity and both tile copies,
     * so no cached user data remains apart from settings, server params, provision type and the
     * first-login flag.
     */
    public void logout() {
        clear();

        this.account = null;
        this.role = null;
        this.welteRa = null;
        this.welteRaWithWidgets = null;
    }

    /**
     * Stores under pageId for WIDGET pages and -pageId for other page types, creating the device's
     * inner map if needed.
     */
    public void putDevicePagesDashboard(int deviceId, int pageId, PageType pageType, WidgetList widgetList) {
        SparseArray<WidgetList> pagesDashboardArray = getOrCreateDevicePagesDashboardArray(deviceId);
        pagesDashboardArray.put(pageType == PageType.WIDGET ? pageId : -pageId, widgetList);
    }

    /**
     * Same key rule as putDevicePagesDashboard, applied to the datastream map.
     */
    public void putDevicePagesDataStreamArray(int deviceId, int pageId,
                                              PageType pageType, WidgetDataStream[] dataStreams) {
        SparseArray<WidgetDataStream[]> pagesDataStreamArray = getOrCreateDevicePagesDataStreamArray(deviceId);
        pagesDataStreamArray.put(pageType == PageType.WIDGET ? pageId : -pageId, dataStreams);
    }

    /**
     * The index counts entries before the first match; for ids [5, 7, 9] and id 7 it stops at 1
     * and removes that entry, and when no id matches it ends equal to the length, so nothing is
     * removed.
     */
    public void removeAutomationFromList(int id) {
        int automationIndex = 0;
        for (AutomationListEntry entry : automationList) {
            if (entry.getId() == id) {
                break;
            }
            automationIndex++;
        }

        if (automationIndex < automationList.length) {
            automationList = ArrayUtils.remove(automationList, automationIndex);
        }
    }

    /**
     * A product not yet cached is created with only its id and appended, so the datastreams always
     * end up attached to some product.
     */
    public void saveDataStreams(int productId, DataStream[] dataStreams) {
        Product product = getProduct(productId);
        if (product == null) {
            product = new Product(productId);
            products = ArrayUtils.add(products, product);
        }
        product.setDataStreams(dataStreams);
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Marks automations as loaded whatever the array holds, including an empty one.
     */
    public void setAutomationList(AutomationListEntry[] automationList) {
        this.automationList = automationList;
        automationsLoaded = true;
    }

    /**
     * Null is stored as Client.EMPTY so getClients never returns null.
     */
    public void setClients(Client[] clients) {
        if (clients == null) {
            this.clients = Client.EMPTY;
        } else {
            this.clients = clients;
        }
    }

    public void setContractor(Contractor contractor) {
        this.contractor = contractor;
    }

    public void setWelteRa(WelteRa welteRa) {
        this.welteRa = welteRa;
    }

    /**
     * welteRa is replaced by a full copy, so later changes to one object do not reach the
     * other. Passing null clears only welteRaWithWidgets and leaves welteRa as it was.
     */
    public void setWelteRaWithWidgets(WelteRa welteRaWithWidgets) {
        this.welteRaWithWidgets = welteRaWithWidgets;
        if (welteRaWithWidgets != null) {
            WelteRa welteRaCopy = (WelteRa) welteRaWithWidgets.createFullCopyWithValue();
            setWelteRa(welteRaCopy);
        }
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public void setHasNewEvents(boolean hasNewEvents) {
        this.hasNewEvents = hasNewEvents;
    }

    /**
     * Marks locations as loaded, which a change of organization in setOrganization undoes.
     */
    public void setLocations(OrgLocation[] locations) {
        this.locations = locations;
        this.locationsLoaded = true;
    }

    /**
     * Products and locations reset only when a non-null organization arrives that differs by id
     * from the current one; for example switching from id 4 to id 9 empties them, passing id 4
     * again keeps them, and passing null sets organization to null without resetting.
     */
    public void setOrganization(Organization organization) {
        if (organization != null
                && (this.organization == null || organization.getId() != this.organization.getId())) {
            //reset products and locations
            this.products = Product.EMPTY_ARRAY;
            this.locations = OrgLocation.EMPTY_ARRAY;
            this.locationsLoaded = false;
        }
        this.organization = organization;
    }

    public void setOrganizationHierarchy(OrganizationHierarchy organizationHierarchy) {
        this.organizationHierarchy = organizationHierarchy;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public void setProvisionType(ProvisionType provisionType) {
        this.provisionType = provisionType;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setServerRegion(String serverRegion) {
        this.serverRegion = serverRegion;
    }

    public void setSettings(ProfileSettings settings) {
        this.settings = settings;
    }

    /**
     * Reads with the same key rule as putDevicePagesDataStreamArray, creating the device's inner
     * map if it does not exist yet.
     */
    public WidgetDataStream[] getDevicePagesDataStreamArray(int deviceId, int pageId, PageType pageType) {
        SparseArray<WidgetDataStream[]> pagesDataStreamArray = getOrCreateDevicePagesDataStreamArray(deviceId);
        return pagesDataStreamArray.get(pageType == PageType.WIDGET ? pageId : -pageId);
    }

    /**
     * Returns the product's stream with the same id when one exists, else the passed dataStream
     * itself; null comes back only for a negative id or an uncached product, and dataStream must
     * not be null since its id is read first.
     */
    public BaseDataStream getDataStreamByProduct(int productId, DataStream dataStream) {
        if (dataStream.getId() < 0) return null;

        Product product = getProduct(productId);
        if (product == null) {
            return null;
        }

        int id = dataStream.getId();
        for (BaseDataStream stream : product.getDataStreams()) {
            if (stream.getId() == id) {
                return stream;
            }
        }
        return dataStream;
    }
}
