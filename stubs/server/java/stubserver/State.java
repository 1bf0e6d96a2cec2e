// Stand-in for the IoT server: its in-memory state (users with password hashes, organizations,
// roles, products, devices with data-stream values, history and events, tile/group templates,
// groups, automations, tokens). Entities are kept as the JSON the app reads. Callers lock on it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class State {

    private int nextId = 1;

    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, Integer> userOrg = new HashMap<>();
    final Map<String, JsonObject> profileSettings = new HashMap<>();
    /** Push registrations: email -> {uid, token}. */
    final Map<String, JsonObject> pushTokens = new HashMap<>();
    /** Pending sign-ups and resets: token -> {kind, email, ...}. */
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<Integer, JsonObject> orgs = new LinkedHashMap<>();
    final Map<Integer, JsonObject> roles = new LinkedHashMap<>();
    final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    final Map<Integer, JsonObject> templates = new LinkedHashMap<>();
    final Map<Integer, JsonObject> groupTemplates = new LinkedHashMap<>();
    final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    final Map<Integer, JsonObject> automations = new LinkedHashMap<>();
    final Map<Integer, JsonObject> locations = new LinkedHashMap<>();
    /** orgId -> the contractor invited to it; clients: {contractorOrgId, token, email, ...}. */
    final Map<Integer, JsonObject> contractors = new HashMap<>();
    final List<JsonObject> clients = new ArrayList<>();
    /** deviceId -> pin -> current value. */
    final Map<Integer, Map<Integer, String>> values = new HashMap<>();
    /** "deviceId/pin" -> (timestamp ms, value) history. */
    final Map<String, List<double[]>> history = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>();
    final Map<String, Long> lastSeen = new HashMap<>();

    private static final String USER = "OWN_DEVICES_VIEW OWN_DEVICES_EDIT OWN_DEVICES_DELETE VIEW_TIMELINE "
            + "OWN_LOCATION_VIEW AUTOMATION_VIEW AUTOMATION_CREATE AUTOMATION_EDIT AUTOMATION_DELETE";
    private static final String ADMIN = USER + " ORG_INVITE_USERS ORG_VIEW_USERS ORG_EDIT_USERS ORG_DELETE_USERS "
            + "PROVISION_DEVICES OWN_DEVICE_DATA_DELETE ORG_DEVICES_VIEW ORG_DEVICES_EDIT ORG_DEVICES_DELETE "
            + "ORG_DEVICE_DATA_DELETE ORG_SWITCH ORG_CREATE ORG_EDIT ORG_VIEW ORG_DELETE OWN_LOCATION_CREATE "
            + "OWN_LOCATION_EDIT OWN_LOCATION_DELETE OWN_LOCATION_ASSIGN ORG_LOCATION_CREATE ORG_LOCATION_EDIT "
            + "ORG_LOCATION_VIEW ORG_LOCATION_DELETE ORG_LOCATION_ASSIGN";

    State() {
        role("Admin", true);
        role("Staff", true);
        role("User", false);
    }

    int id() {
        return nextId++;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void role(String name, boolean admin) {
        JsonObject r = new JsonObject();
        int id = roles.size() + 1;
        r.addProperty("id", id);
        r.addProperty("name", name);
        JsonArray permissions = new JsonArray();
        for (String p : (admin ? ADMIN : USER).split(" ")) permissions.add(p);
        r.add("permissions", permissions);
        roles.put(id, r);
    }

    JsonObject createOrg(String name, String type, int parentId) {
        JsonObject o = new JsonObject();
        int id = id();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("type", type);
        o.addProperty("parentId", parentId);
        o.addProperty("automationActionsEnabled", true);
        o.addProperty("automationConditionsEnabled", true);
        orgs.put(id, o);
        return o;
    }

    /** A verified account with its own organization, in which it is the admin (role 1). */
    JsonObject createUser(String email, String passHash, String name, JsonObject org) {
        if (org == null) org = createOrg((name == null || name.isEmpty() ? email : name) + "'s organization", "PERSONAL", 0);
        JsonObject a = new JsonObject();
        a.addProperty("id", id());
        a.addProperty("email", email);
        a.addProperty("name", name == null || name.isEmpty() ? email.substring(0, Math.max(1, email.indexOf('@'))) : name);
        a.addProperty("roleId", 1);
        a.addProperty("isPartnerUser", !"PERSONAL".equals(org.get("type").getAsString()));
        a.addProperty("isDeveloper", false);
        a.addProperty("isSuperAdmin", false);
        a.add("customFields", new JsonObject());
        accounts.put(key(email), a);
        passwords.put(key(email), passHash);
        userOrg.put(key(email), org.get("id").getAsInt());
        JsonObject settings = new JsonObject();
        settings.addProperty("unitSystem", "METRIC");
        settings.addProperty("isDeviceStateChangePopupOn", true);
        profileSettings.put(key(email), settings);
        return a;
    }

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    JsonObject account(String email) {
        return accounts.get(key(email));
    }

    int orgIdOf(String email) {
        Integer id = userOrg.get(key(email));
        if (id == null) throw new IllegalArgumentException("no user " + email);
        return id;
    }

    JsonObject org(int id) {
        JsonObject o = orgs.get(id);
        if (o == null) return null;
        int count = 0;
        for (JsonObject d : devices.values()) if (d.get("ownerOrgId").getAsInt() == id) count++;
        int children = 0;
        for (JsonObject c : orgs.values()) if (c.get("parentId").getAsInt() == id) children++;
        o.addProperty("deviceCount", count);
        o.addProperty("childrenCount", children);
        JsonArray r = new JsonArray();
        for (JsonObject role : roles.values()) r.add(role);
        o.add("roles", r);
        return o;
    }

    JsonObject device(int id) {
        JsonObject d = devices.get(id);
        if (d == null) throw new IllegalArgumentException("no device " + id);
        return d;
    }

    JsonObject productByName(int orgId, String name) {
        for (JsonObject p : products.values()) {
            if (p.get("name").getAsString().equals(name) && p.get("orgId").getAsInt() == orgId) return p;
        }
        return null;
    }

    /** A product with a tile template; the default product has a power switch and a temperature. */
    JsonObject createProduct(int orgId, JsonObject from) {
        JsonObject p = from == null ? new JsonObject() : from.deepCopy();
        int id = id();
        p.addProperty("id", id);
        p.addProperty("orgId", orgId);
        if (!p.has("name")) p.addProperty("name", "Product " + id);
        if (!p.has("boardType")) p.addProperty("boardType", "ESP32");
        if (!p.has("dataStreams")) {
            JsonArray ds = new JsonArray();
            JsonObject power = dataStream(id(), 0, "Power", 0, 1), type = new JsonObject();
            type.addProperty("type", "INT");
            type.addProperty("min", 0);
            type.addProperty("max", 1);
            power.add("valueType", type);
            power.addProperty("isForAutomation", true);
            power.addProperty("isForConditions", true);
            power.addProperty("isForActions", true);
            power.addProperty("automationType", "POWER_SWITCH");
            ds.add(power);
            ds.add(dataStream(id(), 1, "Temperature", -40, 100));
            p.add("dataStreams", ds);
        }
        if (!p.has("metaFields")) p.add("metaFields", JsonParser.parseString("[{id:1,type:DeviceName,name:'Device name',isMandatory:true},"
                + "{id:2,type:Text,name:'Serial number'},{id:3,type:Number,name:Floor,min:0,max:10,step:1},"
                + "{id:4,type:List,name:Room,options:[Kitchen,Bedroom]},{id:5,type:Tz,name:'Time zone'}]"));
        for (JsonElement e : p.getAsJsonArray("dataStreams")) {
            JsonObject ds = e.getAsJsonObject();
            if (!ds.has("id") || ds.get("id").getAsInt() == 0) ds.addProperty("id", id());
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", id());
        t.addProperty("name", p.get("name").getAsString());
        t.addProperty("templateId", String.valueOf(t.get("id").getAsInt()));
        t.addProperty("mode", "PAGE");
        t.addProperty("productId", id);
        t.addProperty("boardType", p.get("boardType").getAsString());
        t.add("widgets", new JsonArray());
        t.add("widgetPages", new JsonArray());
        t.add("deviceInfoPages", new JsonArray());
        t.add("dataStreams", p.get("dataStreams").deepCopy());
        t.add("widgetDataStreams", p.get("dataStreams").deepCopy());
        templates.put(t.get("id").getAsInt(), t);
        p.addProperty("templateId", t.get("id").getAsInt());
        JsonArray templateIds = new JsonArray();
        templateIds.add(String.valueOf(t.get("id").getAsInt()));
        p.add("templateIds", templateIds);
        products.put(id, p);
        return p;
    }

    static JsonObject dataStream(int id, int pin, String label, double min, double max) {
        JsonObject ds = new JsonObject();
        ds.addProperty("id", id);
        ds.addProperty("type", "VIRTUAL_DS");
        ds.addProperty("pinType", "VIRTUAL");
        ds.addProperty("pin", pin);
        ds.addProperty("label", label);
        ds.addProperty("min", min);
        ds.addProperty("max", max);
        return ds;
    }

    JsonObject addDevice(int orgId, String productName, String deviceName) {
        JsonObject p = productByName(orgId, productName);
        if (p == null) {
            JsonObject n = new JsonObject();
            n.addProperty("name", productName);
            p = createProduct(orgId, n);
        }
        JsonObject d = newDevice(orgId, p, deviceName);
        d.addProperty("status", "ONLINE");
        d.addProperty("connectTime", System.currentTimeMillis());
        return d;
    }

    JsonObject newDevice(int orgId, JsonObject product, String name) {
        JsonObject d = new JsonObject();
        int id = id();
        long now = System.currentTimeMillis();
        d.addProperty("id", id);
        d.addProperty("name", name == null || name.isEmpty() ? "New Device" : name);
        d.addProperty("status", "OFFLINE");
        d.addProperty("boardType", product.get("boardType").getAsString());
        d.addProperty("token", token());
        d.addProperty("productId", product.get("id").getAsInt());
        d.addProperty("productName", product.get("name").getAsString());
        d.addProperty("ownerOrgId", orgId);
        d.addProperty("orgName", orgs.get(orgId).get("name").getAsString());
        d.addProperty("activatedAt", now);
        d.addProperty("updatedAt", now);
        JsonArray fields = product.has("metaFields") ? product.getAsJsonArray("metaFields").deepCopy() : new JsonArray();
        for (JsonElement f : fields) {
            if ("DeviceName".equals(f.getAsJsonObject().get("type").getAsString())) f.getAsJsonObject().add("value", d.get("name"));
        }
        d.add("metaFields", fields);
        devices.put(id, d);
        values.put(id, new LinkedHashMap<>());
        return d;
    }

    JsonObject product(int id) {
        return products.get(id);
    }

    JsonObject templateOfDevice(JsonObject device) {
        JsonObject p = products.get(device.get("productId").getAsInt());
        return p == null ? null : templates.get(p.get("templateId").getAsInt());
    }

    /** Stores a data-stream value and appends it to the history when it is numeric. */
    void setValue(int deviceId, int pin, String value) {
        device(deviceId).addProperty("lastReportedAt", System.currentTimeMillis());
        values.computeIfAbsent(deviceId, k -> new LinkedHashMap<>()).put(pin, value);
        try {
            double v = Double.parseDouble(value);
            history.computeIfAbsent(deviceId + "/" + pin, k -> new ArrayList<>())
                    .add(new double[]{System.currentTimeMillis(), v});
        } catch (NumberFormatException ignored) {
        }
    }

    JsonObject addEvent(int deviceId, String type, String name, String description) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id());
        e.addProperty("deviceId", deviceId);
        e.addProperty("eventType", type);
        e.addProperty("name", name);
        e.addProperty("description", description);
        e.addProperty("ts", System.currentTimeMillis());
        e.addProperty("isResolved", false);
        events.add(e);
        if ("CONTENT".equals(type)) org(device(deviceId).get("ownerOrgId").getAsInt()).addProperty("hasProductWithContentEvent", true);
        return e;
    }

    List<JsonObject> devicesOf(int orgId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : devices.values()) if (d.get("ownerOrgId").getAsInt() == orgId) list.add(d);
        return list;
    }
}
