// Stand-in for the IoT server: computes the reply to each command of the app's protocol from the
// request and the in-memory State, and the HTTP endpoints' replies.
package stubserver;

import static com.zenbefen.android.model.protocol.Action.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Handlers {

    // error codes sent in error packets (cmd 99) and status replies
    static final int OK = 200;
    static final int ILLEGAL_COMMAND = 2;
    static final int WRONG_CREDENTIALS = 3;
    static final int SERVER_ERROR = 4;
    static final int NOT_ALLOWED = 5;
    static final int INVALID_TOKEN = 6;
    static final int NOT_FOUND = 8;
    static final int USER_EXISTS = 9;

    private final StubServer server;
    private final State state;

    Handlers(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    String[] http(String method, String path) {
        if (path.startsWith("/geocoding/v5/")) return GeocodingStub.reply(path);
        if (path.startsWith("/static/app_settings.json")) return new String[]{"200 OK", appSettings().toString()};
        String[] p = path.split("/");
        if (p.length == 3 && "clone".equals(p[2])) {
            synchronized (state) {
                JsonObject token = state.tokens.get(p[1]);
                if (token != null && "clone".equals(str(token, "kind"))) {
                    JsonObject d = state.devices.get(token.get("deviceId").getAsInt());
                    JsonObject t = d == null ? null : state.templateOfDevice(d);
                    if (t != null) {
                        JsonObject project = new JsonObject();
                        project.add("id", t.get("id"));
                        project.add("name", t.get("name"));
                        JsonArray devices = new JsonArray();
                        devices.add(deviceJson(d));
                        project.add("devices", devices);
                        project.add("widgets", t.get("widgets"));
                        return new String[]{"200 OK", project.toString()};
                    }
                }
            }
        }
        return new String[]{"404 Not Found", "{}"};
    }

    JsonObject appSettings() {
        JsonObject s = new JsonObject();
        s.addProperty("isClientSignUp", true);
        s.addProperty("isPartnerSignUp", true);
        s.addProperty("collectUserMetadata", false);
        s.addProperty("collectOrgMetadata", false);
        s.add("userMetaFields", new JsonArray());
        s.add("orgMetaFields", new JsonArray());
        JsonArray types = new JsonArray();
        types.add("CONTRACTOR");
        s.add("allowedPartnerTypes", types);
        s.addProperty("contactEmail", "support@localhost");
        s.addProperty("partnerSignUpText", "Are you an installer?");
        s.addProperty("partnerSignUpActionLinkText", "Sign up as a partner");
        s.addProperty("copyTextLink", "https://" + server.getHost() + "/dashboard");
        s.addProperty("termsLink", "https://" + server.getHost() + "/dashboard/terms-and-conditions");
        s.addProperty("privacyLink", "https://" + server.getHost() + "/dashboard/privacy-policy");
        return s;
    }

    void handle(WsConnection c, int cmd, int id, Req r) {
        synchronized (state) {
            switch (cmd) {
                case REGISTER:
                case REGISTER_COMPANY:
                    register(c, cmd, id, r);
                    return;
                case LOGIN:
                    login(c, cmd, id, r);
                    return;
                case TOKEN_LOGIN:
                case PARTNER_TOKEN_LOGIN:
                    tokenLogin(c, cmd, id, r);
                    return;
                case RESET_PASSWORD:
                    resetPassword(c, id, r);
                    return;
                case PING:
                    c.status(id, OK);
                    return;
                default:
            }
            if (!c.isSignedIn()) {
                c.error(id, NOT_ALLOWED, "Not signed in");
                return;
            }
            try {
                signedIn(c, cmd, id, r);
            } catch (IllegalArgumentException e) {
                c.error(id, NOT_FOUND, e.getMessage());
            }
        }
    }

    // ---- sign-up, sign-in, reset ----

    private void register(WsConnection c, int cmd, int id, Req r) {
        String email = r.s(0, "email", "login");
        if (email == null || !email.contains("@")) {
            c.error(id, ILLEGAL_COMMAND, "Invalid e-mail");
            return;
        }
        if (state.account(email) != null) {
            c.error(id, USER_EXISTS, "User already registered");
            return;
        }
        String company = r.s(-1, "company", "companyName", "orgName", "organizationName");
        String type = r.s(-1, "orgType", "partnerType", "type");
        String hash = r.s(-1, "password", "passHash", "hash");
        JsonObject token = new JsonObject();
        token.addProperty("kind", "signup");
        token.addProperty("email", email);
        if (company != null) token.addProperty("company", company);
        if (type != null) token.addProperty("type", type);
        String t = State.token();
        state.tokens.put(t, token);
        if (hash != null && !hash.isEmpty()) state.createUser(email, hash, null, newOrg(email, company, type));
        String link = "https://" + server.getHost() + "/dashboard/signup?email=" + email + "&token=" + t
                + (company != null ? "&name=" + company + "&type=" + type + "&partner=true" : "");
        server.sendMail(email, "Verify your e-mail", "Finish signing up: " + link, t);
        c.status(id, OK);
    }

    private JsonObject newOrg(String email, String company, String type) {
        return company == null || company.isEmpty() ? null
                : state.createOrg(company, type == null ? "CONTRACTOR" : type, 0);
    }

    private void login(WsConnection c, int cmd, int id, Req r) {
        String email = r.s(0, "login", "email");
        String hash = r.s(1, "password", "passHash", "hash");
        JsonObject account = state.account(email);
        if (account == null || hash == null || !hash.equals(state.passwords.get(State.key(email)))) {
            c.error(id, WRONG_CREDENTIALS, "Incorrect e-mail or password");
            return;
        }
        signIn(c, cmd, id, email, false);
    }

    /** Sign-up completion (18) and partner sign-up / invite acceptance (125) by the mailed token. */
    private void tokenLogin(WsConnection c, int cmd, int id, Req r) {
        String t = r.s(0, "token");
        JsonObject token = t == null ? null : state.tokens.get(t);
        JsonObject user = r.o(-1, "user");
        String email = user != null ? str(user, "login") : r.s(-1, "login", "email");
        String hash = user != null ? str(user, "password") : r.s(-1, "password", "passHash", "hash");
        if (token == null || !"signup|invite".contains(str(token, "kind"))) {
            c.error(id, INVALID_TOKEN, "Invalid or expired link");
            return;
        }
        if (email == null) email = str(token, "email");
        if (!State.key(email).equals(State.key(str(token, "email")))) {
            c.error(id, INVALID_TOKEN, "The link is for another e-mail");
            return;
        }
        state.tokens.remove(t);
        JsonObject account = state.account(email);
        String name = user != null ? str(user, "name") : r.s(-1, "name");
        String company = r.s(-1, "ownerName", "company");
        if (account == null) {
            JsonObject org = token.has("orgId") ? state.orgs.get(token.get("orgId").getAsInt())
                    : newOrg(email, company != null ? company : str(token, "company"),
                    r.s(-1, "orgType") != null ? r.s(-1, "orgType") : str(token, "type"));
            account = state.createUser(email, hash, name, org);
            if (token.has("roleId")) account.addProperty("roleId", token.get("roleId").getAsInt());
        } else if (hash != null && !hash.isEmpty()) {
            state.passwords.put(State.key(email), hash);
        }
        JsonObject meta = r.o(-1, "metaFields");
        if (meta != null) account.add("customFields", meta);
        signIn(c, cmd, id, email, true);
    }

    private void signIn(WsConnection c, int cmd, int id, String email, boolean first) {
        c.email = State.key(email);
        c.orgId = state.orgIdOf(email);
        JsonObject account = state.account(email);
        JsonObject dto = new JsonObject();
        dto.add("role", state.roles.get(account.get("roleId").getAsInt()));
        dto.add("profileSettings", state.profileSettings.get(c.email));
        dto.add("organization", state.org(c.orgId));
        dto.addProperty("region", "local");
        dto.addProperty("isPartnerUser", account.get("isPartnerUser").getAsBoolean());
        dto.addProperty("isFirstLogin", first);
        dto.addProperty("provisionType", "DYNAMIC");
        dto.add("signUpSettings", appSettings());
        dto.add("user", account);
        c.send(cmd, id, dto);
    }

    /** Type 0 mails a reset link, 1 checks the link's token, 2 stores the new password hash. */
    private void resetPassword(WsConnection c, int id, Req r) {
        int type = r.i(-1, 0, "type");
        String email = r.s(-1, "email", "login");
        String t = r.s(-1, "token");
        JsonObject token = t == null ? null : state.tokens.get(t);
        if (type == 0) {
            if (state.account(email) == null) {
                c.error(id, NOT_FOUND, "No user with this e-mail");
                return;
            }
            JsonObject reset = new JsonObject();
            reset.addProperty("kind", "reset");
            reset.addProperty("email", State.key(email));
            String nt = State.token();
            state.tokens.put(nt, reset);
            server.sendMail(email, "Reset your password", "Reset your password: https://" + server.getHost()
                    + "/dashboard/resetPass?email=" + email + "&token=" + nt, nt);
            c.status(id, OK);
            return;
        }
        if (token == null || !"reset".equals(str(token, "kind"))
                || (email != null && !State.key(email).equals(str(token, "email")))) {
            c.error(id, INVALID_TOKEN, "Invalid or expired link");
            return;
        }
        if (type == 2) {
            String hash = r.s(-1, "password", "passHash", "hash");
            if (hash == null || hash.isEmpty()) {
                c.error(id, ILLEGAL_COMMAND, "No password");
                return;
            }
            state.passwords.put(str(token, "email"), hash);
            state.tokens.remove(t);
        }
        c.status(id, OK);
    }

    // ---- signed-in commands ----

    private void signedIn(WsConnection c, int cmd, int id, Req r) {
        JsonObject account = state.account(c.email);
        switch (cmd) {
            case GET_USER_ACCOUNT:
                c.send(cmd, id, account);
                break;
            case GET_USER_ROLE: {
                JsonObject role = state.roles.get(r.i(0, account.get("roleId").getAsInt(), "roleId", "id"));
                if (role == null) c.error(id, NOT_FOUND, "No such role");
                else c.send(cmd, id, role);
                break;
            }
            case UPDATE_USER: {
                JsonObject a = r.o(0, "account", "user");
                if (a == null) a = r.obj;
                for (String f : new String[]{"name", "nickname", "title", "phoneNumber", "customFields", "isDeveloper"}) {
                    if (a != null && a.has(f)) account.add(f, a.get(f));
                }
                c.status(id, OK);
                break;
            }
            case CHANGE_PASSWORD: {
                String hash = r.s(1, "password", "newPassword", "passHash", "hash");
                if (hash == null || hash.isEmpty()) {
                    c.error(id, ILLEGAL_COMMAND, "No password");
                    break;
                }
                state.passwords.put(c.email, hash);
                c.status(id, OK);
                break;
            }
            case UPDATE_PROFILE_SETTINGS: {
                JsonObject s = r.o(0, "settings", "profileSettings");
                if (s == null) s = r.obj;
                if (s != null) for (Map.Entry<String, JsonElement> e : s.entrySet()) {
                    state.profileSettings.get(c.email).add(e.getKey(), e.getValue());
                }
                c.status(id, OK);
                break;
            }
            case ADD_PUSH_TOKEN: {
                JsonObject t = new JsonObject();
                t.addProperty("uid", r.s(0, "uid"));
                t.addProperty("token", r.s(1, "token"));
                state.pushTokens.put(c.email, t);
                c.status(id, OK);
                break;
            }
            case SELF_DELETE_USER:
                if (!String.valueOf(r.s(-1, "hash")).equals(state.passwords.get(c.email))) {
                    c.error(id, WRONG_CREDENTIALS, "Incorrect password");
                    break;
                }
                state.accounts.remove(c.email);
                state.passwords.remove(c.email);
                state.userOrg.remove(c.email);
                c.status(id, OK);
                c.email = null;
                break;
            case GET_ORGANIZATION:
                c.send(cmd, id, state.org(c.orgId));
                break;
            case SET_ORGANIZATION: {
                int orgId = r.i(0, -1, "orgId", "organizationId", "id");
                if (!canAccess(state.orgIdOf(c.email), orgId)) {
                    c.error(id, NOT_ALLOWED, "No access to this organization");
                    break;
                }
                c.orgId = orgId;
                c.send(cmd, id, state.org(orgId));
                break;
            }
            case UPDATE_ORGANIZATION: {
                JsonObject o = r.o(0, "organization", "org");
                if (o == null) o = r.obj;
                JsonObject org = state.org(c.orgId);
                for (String f : new String[]{"name", "description", "logoUrl", "address", "locationTerm"}) {
                    if (o != null && o.has(f)) org.add(f, o.get(f));
                }
                c.send(cmd, id, org);
                break;
            }
            case GET_ORGANIZATION_HIERARCHY:
                c.send(cmd, id, hierarchy(state.orgIdOf(c.email)));
                break;
            case GET_ORGANIZATION_LOCATIONS: {
                JsonArray list = new JsonArray();
                for (JsonObject l : state.locations.values()) {
                    if (l.get("orgId").getAsInt() == c.orgId) list.add(l);
                }
                JsonObject body = new JsonObject();
                body.add("locations", list);
                c.send(cmd, id, body);
                break;
            }
            case CREATE_ORGANIZATION_LOCATION: {
                JsonObject l = r.o(0, "location");
                l = l == null ? (r.obj == null ? new JsonObject() : r.obj.deepCopy()) : l.deepCopy();
                l.addProperty("id", state.id());
                l.addProperty("orgId", c.orgId);
                state.locations.put(l.get("id").getAsInt(), l);
                c.send(cmd, id, l);
                break;
            }
            case GET_ORGANIZATION_USERS: {
                int orgId = orgParam(c, r);
                JsonArray users = new JsonArray();
                for (Map.Entry<String, Integer> e : state.userOrg.entrySet()) {
                    if (e.getValue() != orgId) continue;
                    JsonObject a = state.account(e.getKey());
                    JsonObject u = new JsonObject();
                    u.add("id", a.get("id"));
                    u.add("email", a.get("email"));
                    u.add("name", a.get("name"));
                    u.add("roleName", state.roles.get(a.get("roleId").getAsInt()).get("name"));
                    u.addProperty("status", "Active");
                    users.add(u);
                }
                c.send(cmd, id, users);
                break;
            }
            case INVITE_USER: {
                String email = r.s(0, "email");
                if (email == null || !email.contains("@")) {
                    c.error(id, ILLEGAL_COMMAND, "Invalid e-mail");
                    break;
                }
                if (state.account(email) != null) {
                    c.error(id, USER_EXISTS, "User already registered");
                    break;
                }
                JsonObject invite = new JsonObject();
                invite.addProperty("kind", "invite");
                invite.addProperty("email", State.key(email));
                invite.addProperty("orgId", orgParam(c, r));
                invite.addProperty("roleId", r.i(2, 3, "roleId"));
                String t = State.token();
                state.tokens.put(t, invite);
                String msg = r.s(1, "message", "msg");
                server.sendMail(email, "You are invited to " + str(state.org(c.orgId), "name"),
                        (msg == null ? "" : msg + "\n") + "Join: https://" + server.getHost()
                                + "/dashboard/invite?email=" + email + "&token=" + t, t);
                JsonObject u = new JsonObject();
                u.addProperty("id", state.id());
                u.addProperty("email", email);
                u.add("roleName", state.roles.get(invite.get("roleId").getAsInt()).get("name"));
                u.addProperty("status", "Pending");
                c.send(cmd, id, u);
                break;
            }
            case DELETE_USER: {
                int userId = r.i(0, -1, "userId", "id");
                Iterator<Map.Entry<String, JsonObject>> it = state.accounts.entrySet().iterator();
                boolean found = false;
                while (it.hasNext()) {
                    Map.Entry<String, JsonObject> e = it.next();
                    if (e.getValue().get("id").getAsInt() == userId && state.userOrg.get(e.getKey()) == c.orgId
                            && !e.getKey().equals(c.email)) {
                        it.remove();
                        state.passwords.remove(e.getKey());
                        state.userOrg.remove(e.getKey());
                        found = true;
                    }
                }
                if (found) c.status(id, OK);
                else c.error(id, NOT_FOUND, "No such user");
                break;
            }
            default:
                devices(c, cmd, id, r);
        }
    }

    /** The request's orgId (0 or absent: the session's), which must be the user's or below it. */
    private int orgParam(WsConnection c, Req r) {
        int orgId = r.i(-1, 0, "orgId");
        if (orgId <= 0) return c.orgId;
        if (!canAccess(state.orgIdOf(c.email), orgId)) throw new IllegalArgumentException("No such organization");
        return orgId;
    }

    private boolean canAccess(int userOrg, int orgId) {
        for (JsonObject o = state.orgs.get(orgId); o != null; o = state.orgs.get(o.get("parentId").getAsInt())) {
            if (o.get("id").getAsInt() == userOrg) return true;
            if (o.get("parentId").getAsInt() == 0) break;
        }
        return false;
    }

    private JsonObject hierarchy(int orgId) {
        JsonObject o = state.org(orgId);
        JsonObject h = new JsonObject();
        h.add("id", o.get("id"));
        h.add("name", o.get("name"));
        h.add("type", o.get("type"));
        JsonArray children = new JsonArray();
        for (JsonObject child : state.orgs.values()) {
            if (child.get("parentId").getAsInt() == orgId) children.add(hierarchy(child.get("id").getAsInt()));
        }
        h.add("children", children);
        return h;
    }

    // ---- devices, values, events ----

    private JsonObject ownDevice(WsConnection c, int deviceId) {
        JsonObject d = state.device(deviceId);
        if (d.get("ownerOrgId").getAsInt() != c.orgId) throw new IllegalArgumentException("No such device");
        return d;
    }

    private void devices(WsConnection c, int cmd, int id, Req r) {
        switch (cmd) {
            case WRITE_VALUE: {
                String[] v = valueMessage(r, "deviceId");
                JsonObject d = ownDevice(c, Integer.parseInt(v[0].split("-")[0]));
                state.setValue(d.get("id").getAsInt(), Integer.parseInt(v[2]), v[3]);
                server.pushToOrg(c, c.orgId, WRITE_VALUE, String.join("\0", v));
                c.status(id, OK);
                break;
            }
            case WRITE_GROUP_VALUE: {
                String[] v = valueMessage(r, "groupId");
                JsonObject g = state.groups.get(Integer.parseInt(v[0]));
                if (g == null) throw new IllegalArgumentException("No such group");
                for (JsonElement d : g.getAsJsonArray("deviceIds")) {
                    state.setValue(d.getAsInt(), Integer.parseInt(v[2]), v[3]);
                }
                server.pushToOrg(null, c.orgId, WRITE_GROUP_VALUE, String.join("\0", v)); // the writer too: the app gives its own widget the value from this message
                c.status(id, OK);
                break;
            }
            case SET_WIDGET_PROPERTY: {
                String body = r.raw;
                if (r.obj != null) {
                    int target = r.i(-1, -1, "targetId", "deviceId");
                    JsonObject w = findWidget(r.i(-1, -1, "widgetId"));
                    List<String> pins = new ArrayList<>();
                    if (w != null) for (int pin : pinsOf(w, target)) pins.add(String.valueOf(pin));
                    if (pins.isEmpty()) throw new IllegalArgumentException("Widget has no data stream");
                    if (w.has(propertyField(r.s(-1, "property")))) w.addProperty(propertyField(r.s(-1, "property")), r.s(-1, "value"));
                    body = target + "\0" + String.join("\0", pins) + "\0" + r.s(-1, "property") + "\0" + r.s(-1, "value");
                }
                server.pushToOrg(c, c.orgId, SET_WIDGET_PROPERTY, body);
                c.status(id, OK);
                break;
            }
            case GET_DEVICE:
                c.send(cmd, id, deviceJson(ownDevice(c, r.i(0, -1, "deviceId", "id"))));
                break;
            case UPDATE_DEVICE: {
                JsonObject in = r.o(0, "device");
                if (in == null) in = r.obj;
                JsonObject d = ownDevice(c, in.get("id").getAsInt());
                for (String f : new String[]{"name", "iconName", "metaFields", "locationId", "locationName"}) {
                    if (in.has(f)) d.add(f, in.get(f));
                }
                d.addProperty("updatedAt", System.currentTimeMillis());
                c.send(cmd, id, deviceJson(d));
                break;
            }
            case DELETE_DEVICE: {
                JsonObject d = ownDevice(c, r.i(0, -1, "deviceId", "id"));
                int deviceId = d.get("id").getAsInt();
                state.devices.remove(deviceId);
                state.values.remove(deviceId);
                state.events.removeIf(e -> e.get("deviceId").getAsInt() == deviceId);
                for (JsonObject g : state.groups.values()) g.getAsJsonArray("deviceIds").remove(new JsonPrimitive(deviceId));
                c.status(id, OK);
                break;
            }
            case GET_DEVICE_DATA_STREAM_ALIASES: {
                JsonObject d = ownDevice(c, r.i(0, -1, "deviceId", "id"));
                JsonObject set = d.has("aliases") ? d.getAsJsonObject("aliases") : new JsonObject();
                JsonObject aliases = new JsonObject();
                JsonObject t = state.templateOfDevice(d);
                if (t != null) for (JsonElement e : t.getAsJsonArray("dataStreams")) {
                    String dsId = e.getAsJsonObject().get("id").getAsString();
                    JsonObject a = set.has(dsId) ? set.getAsJsonObject(dsId).deepCopy() : new JsonObject();
                    a.add("label", e.getAsJsonObject().get("label"));
                    aliases.add(dsId, a);
                }
                c.send(cmd, id, aliases);
                break;
            }
            case SET_DEVICE_DATA_STREAM_ALIAS: {
                JsonObject d = ownDevice(c, r.i(0, -1, "deviceId"));
                if (!d.has("aliases")) d.add("aliases", new JsonObject());
                JsonObject alias = new JsonObject();
                int dsId = r.i(1, -1, "dataStreamId", "dsId");
                alias.addProperty("alias", r.s(2, "aliasName", "alias"));
                JsonObject t = state.templateOfDevice(d);
                if (t != null) for (JsonElement e : t.getAsJsonArray("dataStreams")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == dsId) alias.add("label", e.getAsJsonObject().get("label"));
                }
                d.getAsJsonObject("aliases").add(String.valueOf(dsId), alias);
                c.status(id, OK);
                break;
            }
            case UPDATE_DEVICE_META_FIELD: {
                JsonObject d = ownDevice(c, r.i(0, -1, "deviceId"));
                JsonArray in = r.a(-1, "metaFields");
                if (in == null) {
                    in = new JsonArray();
                    JsonObject one = r.o(1, "metaField");
                    if (one != null) in.add(one);
                }
                JsonArray fields = d.getAsJsonArray("metaFields");
                for (JsonElement e : in) {
                    int fid = e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id").getAsInt() : -1;
                    boolean replaced = false;
                    for (int i = 0; i < fields.size(); i++) {
                        JsonObject f = fields.get(i).getAsJsonObject();
                        if (f.has("id") && f.get("id").getAsInt() == fid) {
                            fields.set(i, e);
                            replaced = true;
                        }
                    }
                    if (!replaced) fields.add(e);
                    if ("DeviceName".equals(str(e.getAsJsonObject(), "type"))) d.add("name", e.getAsJsonObject().get("value"));
                }
                d.addProperty("metadataUpdatedAt", System.currentTimeMillis());
                c.status(id, OK);
                break;
            }
            case GET_DEVICE_REFERENCE_META_FIELD: {
                JsonArray list = new JsonArray();
                for (JsonObject d : state.devicesOf(c.orgId)) list.add(deviceJson(d));
                c.send(cmd, id, list);
                break;
            }
            case GET_ALL_DEVICES_TIMELINE:
            case GET_DEVICE_TIMELINE: {
                int deviceId = cmd == GET_DEVICE_TIMELINE ? ownDevice(c, r.i(0, -1, "deviceId")).get("id").getAsInt() : -1;
                int offset = r.i(-1, 0, "offset");
                int limit = r.i(-1, 50, "limit");
                long from = r.l(-1, 0, "from", "startTs");
                long to = r.l(-1, Long.MAX_VALUE, "to", "endTs");
                boolean unresolved = r.b(-1, "notResolvedOnly", "isNotResolvedOnly");
                boolean notif = cmd == GET_ALL_DEVICES_TIMELINE && r.b(-1, "forNotifications", "isForNotifications");
                List<JsonObject> found = new ArrayList<>();
                for (int i = state.events.size() - 1; i >= 0; i--) {
                    JsonObject e = state.events.get(i);
                    int dev = e.get("deviceId").getAsInt();
                    long ts = e.get("ts").getAsLong();
                    if ((deviceId < 0 ? state.device(dev).get("ownerOrgId").getAsInt() == c.orgId : dev == deviceId)
                            && ts >= from && (to <= 0 || ts <= to) && !(unresolved && e.get("isResolved").getAsBoolean())
                            && (!notif || "CONTENT".equals(e.get("eventType").getAsString()))) {
                        found.add(e);
                    }
                }
                JsonArray page = new JsonArray();
                for (int i = offset; i < Math.min(found.size(), offset + limit); i++) page.add(found.get(i));
                if (cmd == GET_ALL_DEVICES_TIMELINE) {
                    if (notif) state.lastSeen.put(c.email, System.currentTimeMillis());
                    c.send(cmd, id, page);
                } else {
                    JsonObject t = new JsonObject();
                    t.addProperty("totalCritical", 0);
                    t.addProperty("totalWarning", 0);
                    t.addProperty("totalResolved", (int) found.stream().filter(e -> e.get("isResolved").getAsBoolean()).count());
                    t.add("eventList", page);
                    c.send(cmd, id, t);
                }
                break;
            }
            case GET_ALL_DEVICES_LAST_SEEN: {
                long seen = state.lastSeen.getOrDefault(c.email, 0L);
                boolean any = false;
                for (JsonObject e : state.events) {
                    any |= e.get("ts").getAsLong() > seen && state.device(e.get("deviceId").getAsInt()).get("ownerOrgId").getAsInt() == c.orgId;
                }
                JsonObject body = new JsonObject();
                body.addProperty("hasNewEvents", any);
                c.send(cmd, id, body);
                break;
            }
            case RESOLVE_LOG_EVENT: {
                int eventId = r.i(1, -1, "logEventId", "eventId");
                for (JsonObject e : state.events) {
                    if (e.get("id").getAsInt() == eventId && state.device(e.get("deviceId").getAsInt()).get("ownerOrgId").getAsInt() == c.orgId) {
                        e.addProperty("isResolved", true);
                        e.addProperty("resolvedBy", str(state.account(c.email), "email"));
                        e.addProperty("resolvedAt", System.currentTimeMillis());
                        e.addProperty("resolvedComment", r.s(2, "resolveComment", "comment"));
                        c.status(id, OK);
                        return;
                    }
                }
                c.error(id, NOT_FOUND, "No such event");
                break;
            }
            case REMOVE_DEVICE_DATA: {
                int deviceId = ownDevice(c, r.i(0, -1, "deviceId")).get("id").getAsInt();
                state.values.get(deviceId).clear();
                state.history.keySet().removeIf(k -> k.startsWith(deviceId + "/"));
                c.status(id, OK);
                break;
            }
            case RECONFIGURE_DEVICE: {
                JsonObject d = ownDevice(c, r.i(0, -1, "deviceId"));
                d.addProperty("token", State.token());
                setStatus(c, d, false);
                c.status(id, OK);
                break;
            }
            case GET_PROVISION_TOKEN:
            case GET_REPROVISION_TOKEN:
            case CREATE_FTE_DEVICE: {
                JsonObject in = r.o(-1, "device");
                JsonObject d;
                if (cmd == GET_REPROVISION_TOKEN) {
                    d = ownDevice(c, r.i(-1, -1, "deviceId"));
                    d.addProperty("token", State.token());
                } else {
                    String board = r.s(-1, "boardType");
                    JsonObject p = in != null && in.has("productId") ? state.product(in.get("productId").getAsInt()) : null;
                    if (p == null) {
                        for (JsonObject x : state.products.values()) {
                            if (x.get("orgId").getAsInt() == c.orgId && (board == null || board.equals(str(x, "boardType")))) p = x;
                        }
                    }
                    if (p == null) {
                        JsonObject n = new JsonObject();
                        n.addProperty("name", board == null ? "Device" : board);
                        if (board != null) n.addProperty("boardType", board);
                        p = state.createProduct(c.orgId, n);
                    }
                    d = state.newDevice(c.orgId, p, in != null && in.has("name") ? str(in, "name") : null);
                }
                c.send(cmd, id, deviceJson(d));
                break;
            }
            case GET_DEVICE_AUTOMATION_STATUSES: {
                int deviceId = ownDevice(c, r.i(-1, -1, "deviceId")).get("id").getAsInt();
                JsonArray list = new JsonArray();
                for (JsonObject a : state.automations.values()) {
                    if (a.get("orgId").getAsInt() != c.orgId || !a.toString().matches(".*\"(deviceId|targetId)\":" + deviceId + "\\b.*")) continue;
                    JsonObject st = new JsonObject();
                    st.add("automationId", a.get("id"));
                    st.add("name", a.get("name"));
                    st.add("icon", a.get("icon"));
                    st.add("isActive", a.get("isActive"));
                    list.add(st);
                }
                c.send(cmd, id, list);
                break;
            }
            case GET_DEVICES_FOR_AUTOMATION: {
                JsonArray list = new JsonArray();
                for (JsonObject d : state.devicesOf(c.orgId)) {
                    JsonObject x = deviceJson(d);
                    JsonObject t = state.templateOfDevice(d);
                    x.add("dataStreams", t == null ? new JsonArray() : streamsWithValues(d.get("id").getAsInt(), t.getAsJsonArray("dataStreams")));
                    list.add(x);
                }
                c.send(cmd, id, list);
                break;
            }
            case GET_TAG_LIST: {
                JsonObject d = ownDevice(c, r.i(-1, -1, "deviceId"));
                c.send(cmd, id, d.has("tags") ? d.get("tags") : new JsonArray());
                break;
            }
            case CLAIM_DEVICE: {
                String token = r.s(0, "token");
                for (JsonObject d : state.devices.values()) {
                    if (token != null && token.equals(str(d, "token"))) {
                        d.addProperty("ownerOrgId", c.orgId);
                        d.addProperty("orgName", str(state.org(c.orgId), "name"));
                        String name = r.s(1, "name");
                        if (name != null) d.addProperty("name", name);
                        c.send(cmd, id, deviceJson(d));
                        return;
                    }
                }
                c.error(id, INVALID_TOKEN, "No device with this token");
                break;
            }
            default:
                dashboards(c, cmd, id, r);
        }
    }

    /** deviceId-or-groupId, pinType, pin, value; from the "\0" form or a JSON body. */
    private static String[] valueMessage(Req r, String target) {
        if (r.obj == null) {
            String[] p = r.parts;
            if (p.length < 4) throw new IllegalArgumentException("Bad value message");
            return new String[]{p[0], p[1], p[2], String.join("\0", Arrays.copyOfRange(p, 3, p.length))};
        }
        return new String[]{r.s(-1, target, "targetId"), r.s(-1, "pinType") == null ? "VIRTUAL" : r.s(-1, "pinType"),
                r.s(-1, "pin", "pinIndex"), r.s(-1, "value", "pinValue")};
    }

    /** Marks a device online/offline, logs the event and pushes 4/71 and 74 to the organization. */
    void setStatus(WsConnection from, JsonObject d, boolean online) {
        int deviceId = d.get("id").getAsInt();
        d.addProperty("status", online ? "ONLINE" : "OFFLINE");
        d.addProperty(online ? "connectTime" : "disconnectTime", System.currentTimeMillis());
        state.addEvent(deviceId, online ? "ONLINE" : "OFFLINE", online ? "Online" : "Offline", "");
        int org = d.get("ownerOrgId").getAsInt();
        server.pushToOrg(from, org, online ? DEVICE_ONLINE : DEVICE_OFFLINE, String.valueOf(deviceId));
        server.pushToOrg(from, org, LOG_EVENT, deviceId + "\0" + (online ? "ONLINE" : "OFFLINE"));
    }

    JsonObject deviceJson(JsonObject d) {
        JsonObject out = d.deepCopy();
        out.remove("aliases");
        return out;
    }

    // ---- home, dashboards, graphs, templates, products, automations ----

    private JsonArray streamsWithValues(int deviceId, JsonArray streams) {
        JsonArray out = new JsonArray();
        Map<Integer, String> vals = state.values.get(deviceId);
        for (JsonElement e : streams) {
            JsonObject ds = e.getAsJsonObject().deepCopy();
            String v = vals == null || !ds.has("pin") ? null : vals.get(ds.get("pin").getAsInt());
            if (v != null) ds.addProperty("value", v);
            out.add(ds);
        }
        return out;
    }

    JsonObject welteRa(int orgId, boolean withWidgets) {
        JsonObject w = new JsonObject();
        w.addProperty("id", orgId);
        w.addProperty("type", "DEVICE_TILES");
        JsonArray tiles = new JsonArray();
        List<Integer> used = new ArrayList<>();
        for (JsonObject d : state.devicesOf(orgId)) {
            JsonObject t = new JsonObject();
            JsonObject template = state.templateOfDevice(d);
            int deviceId = d.get("id").getAsInt();
            t.addProperty("id", deviceId);
            t.addProperty("deviceId", deviceId);
            t.add("deviceName", d.get("name"));
            if (template != null) {
                t.add("templateId", template.get("id"));
                if (!used.contains(template.get("id").getAsInt())) used.add(template.get("id").getAsInt());
            }
            t.add("iconName", d.get("iconName"));
            t.add("status", d.get("status"));
            t.addProperty("enabled", true);
            t.add("dataStreams", streamsWithValues(deviceId, template == null ? new JsonArray() : template.getAsJsonArray("dataStreams")));
            tiles.add(t);
        }
        w.add("tiles", tiles);
        JsonArray templates = new JsonArray();
        for (int tid : used) {
            JsonObject t = state.templates.get(tid).deepCopy();
            if (!withWidgets) {
                t.remove("widgets");
                for (String key : new String[]{"widgetPages", "deviceInfoPages"}) {
                    if (t.has(key)) for (JsonElement p : t.getAsJsonArray(key)) p.getAsJsonObject().remove("widgets");
                }
            }
            templates.add(t);
        }
        w.add("templates", templates);
        JsonArray groups = new JsonArray();
        JsonArray groupTemplates = new JsonArray();
        for (JsonObject g : state.groups.values()) {
            if (g.get("orgId").getAsInt() != orgId) continue;
            JsonObject copy = g.deepCopy();
            JsonArray offline = new JsonArray();
            for (JsonElement d : g.getAsJsonArray("deviceIds")) {
                JsonObject dev = state.devices.get(d.getAsInt());
                if (dev == null || !"ONLINE".equals(str(dev, "status"))) offline.add(d);
            }
            copy.add("offlineDeviceIds", offline);
            groups.add(copy);
        }
        for (JsonObject g : state.groupTemplates.values()) {
            if (g.get("orgId").getAsInt() == orgId) groupTemplates.add(g);
        }
        w.add("groups", groups);
        w.add("groupTemplates", groupTemplates);
        return w;
    }

    private JsonObject template(int templateId) {
        JsonObject t = state.templates.get(templateId);
        if (t == null) throw new IllegalArgumentException("No such template");
        return t;
    }

    /** Device-info pages or widget pages of a tile template, by the request's page type. */
    private JsonArray pageList(JsonObject template, String pageType) {
        String key = pageType != null && pageType.contains("INFO") ? "deviceInfoPages" : "widgetPages";
        if (!template.has(key)) template.add(key, new JsonArray());
        return template.getAsJsonArray(key);
    }

    private JsonObject page(JsonObject template, int pageId) {
        for (String key : new String[]{"widgetPages", "deviceInfoPages"}) {
            if (!template.has(key)) continue;
            for (JsonElement e : template.getAsJsonArray(key)) {
                if (e.getAsJsonObject().get("id").getAsInt() == pageId) return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No such page");
    }

    /** Fills the device's current values into data streams and into widgets bound to one pin. */
    private void fillValues(JsonObject holder, int deviceId) {
        for (String key : new String[]{"dataStreams", "widgetDataStreams"}) {
            if (holder.has(key)) holder.add(key, streamsWithValues(deviceId, holder.getAsJsonArray(key)));
        }
        if (!holder.has("widgets") || !holder.get("widgets").isJsonArray()) return;
        for (JsonElement e : holder.getAsJsonArray("widgets")) {
            JsonObject w = e.getAsJsonObject();
            List<Integer> pins = pinsOf(w, deviceId);
            String v = pins.size() == 1 ? state.values.getOrDefault(deviceId, Map.of()).get(pins.get(0)) : null;
            if (v != null) w.addProperty("value", v);
        }
    }

    /** Pins a widget is bound to: pin, dataStreamId, pins[] or dataStreams[] (with dataStream inside). */
    private List<Integer> pinsOf(JsonObject w, int deviceId) {
        List<Integer> pins = new ArrayList<>();
        if (w.has("pin") && w.get("pin").getAsInt() >= 0) pins.add(w.get("pin").getAsInt());
        else if (w.has("dataStreamId") && w.get("dataStreamId").getAsInt() > 0 && deviceId > 0) {
            int pin = pinOf(deviceId, w.get("dataStreamId").getAsInt());
            if (pin >= 0) pins.add(pin);
        }
        for (String key : new String[]{"pins", "dataStreams"}) {
            if (!w.has(key) || !w.get(key).isJsonArray()) continue;
            for (JsonElement e : w.getAsJsonArray(key)) {
                JsonObject ds = e.getAsJsonObject();
                pins.addAll(pinsOf(ds.has("dataStream") ? ds.getAsJsonObject("dataStream") : ds, deviceId));
            }
        }
        return pins;
    }

    /** The widget with this id in any tile or group template (and their pages), or null. */
    private JsonObject findWidget(int widgetId) {
        List<JsonObject> holders = new ArrayList<>(state.templates.values());
        holders.addAll(state.groupTemplates.values());
        for (JsonObject t : new ArrayList<>(holders)) {
            for (String key : new String[]{"widgetPages", "deviceInfoPages"}) {
                if (t.has(key)) for (JsonElement p : t.getAsJsonArray(key)) holders.add(p.getAsJsonObject());
            }
        }
        for (JsonObject h : holders) {
            if (!h.has("widgets") || !h.get("widgets").isJsonArray()) continue;
            for (JsonElement e : h.getAsJsonArray("widgets")) {
                if (e.getAsJsonObject().get("id").getAsInt() == widgetId) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsInt() == id) return o;
        }
        throw new IllegalArgumentException("Not found: " + id);
    }

    private void dashboards(WsConnection c, int cmd, int id, Req r) {
        switch (cmd) {
            case GET_WELTERA:
                c.send(cmd, id, welteRa(c.orgId, r.b(0, "withWidgets", "isWithWidgets")));
                break;
            case GET_DEVICE_DASHBOARD: {
                JsonObject d = ownDevice(c, r.i(0, -1, "deviceId", "tileId", "id"));
                JsonObject t = state.templateOfDevice(d).deepCopy();
                fillValues(t, d.get("id").getAsInt());
                c.send(cmd, id, t);
                break;
            }
            case GET_GROUP_DASHBOARD: {
                JsonObject g = state.groups.get(r.i(0, -1, "groupId", "id"));
                if (g == null) throw new IllegalArgumentException("No such group");
                JsonObject gt = state.groupTemplates.get(g.get("templateId").getAsInt());
                c.send(cmd, id, gt == null ? new JsonObject() : gt);
                break;
            }
            case GET_PAGE_DASHBOARD: {
                JsonObject page = page(template(r.i(1, -1, "templateId")), r.i(2, -1, "pageId")).deepCopy();
                int deviceId = r.i(0, -1, "deviceId");
                if (deviceId > 0) fillValues(page, ownDevice(c, deviceId).get("id").getAsInt());
                c.send(cmd, id, page);
                break;
            }
            case GET_SUPER_GRAPH_DATA:
            case GET_GROUP_SUPER_GRAPH_DATA:
                graph(c, cmd, id, r);
                break;
            case GET_VALUE_DELTA:
                valueDelta(c, cmd, id, r);
                break;
            case REORDER_PAGE_LIST: {
                JsonArray pages = pageList(template(r.i(-1, -1, "templateId")), r.s(-1, "pageType"));
                JsonArray order = r.a(-1, "pageIds");
                JsonArray sorted = new JsonArray();
                for (JsonElement pid : order) sorted.add(find(pages, pid.getAsInt()));
                for (JsonElement e : pages) if (!sorted.contains(e)) sorted.add(e);
                while (pages.size() > 0) pages.remove(0);
                pages.addAll(sorted);
                c.status(id, OK);
                break;
            }
            case CREATE_TILE_TEMPLATE:
            case UPDATE_TILE_TEMPLATE: {
                JsonObject in = r.o(0, "template", "tileTemplate");
                if (in == null) in = r.obj;
                JsonObject t;
                if (in.has("id") && state.templates.containsKey(in.get("id").getAsInt())) {
                    t = state.templates.get(in.get("id").getAsInt());
                    for (Map.Entry<String, JsonElement> e : in.entrySet()) t.add(e.getKey(), e.getValue());
                } else {
                    t = in.deepCopy();
                    t.addProperty("id", state.id());
                    if (!t.has("widgets")) t.add("widgets", new JsonArray());
                    if (!t.has("dataStreams")) t.add("dataStreams", new JsonArray());
                    state.templates.put(t.get("id").getAsInt(), t);
                }
                t.addProperty("orgId", c.orgId);
                c.send(cmd, id, t);
                break;
            }
            case CLONE_TILE_TEMPLATE: {
                JsonObject t = template(r.i(0, -1, "templateId", "id")).deepCopy();
                t.addProperty("id", state.id());
                t.addProperty("name", str(t, "name") + " (copy)");
                state.templates.put(t.get("id").getAsInt(), t);
                c.send(cmd, id, t);
                break;
            }
            case DELETE_TILE_TEMPLATE: {
                int tid = r.i(0, -1, "templateId", "id");
                template(tid);
                state.templates.remove(tid);
                c.status(id, OK);
                break;
            }
            case CREATE_GROUP_TEMPLATE:
            case UPDATE_GROUP_TEMPLATE: {
                JsonObject in = r.o(0, "template", "groupTemplate");
                if (in == null) in = r.obj;
                JsonObject t = in.has("id") ? state.groupTemplates.get(in.get("id").getAsInt()) : null;
                if (t == null) {
                    t = in.deepCopy();
                    t.addProperty("id", state.id());
                    if (!t.has("widgets")) t.add("widgets", new JsonArray());
                    state.groupTemplates.put(t.get("id").getAsInt(), t);
                } else {
                    for (Map.Entry<String, JsonElement> e : in.entrySet()) t.add(e.getKey(), e.getValue());
                }
                t.addProperty("orgId", c.orgId);
                c.send(cmd, id, t);
                break;
            }
            case DELETE_GROUP_TEMPLATE: {
                if (state.groupTemplates.remove(r.i(0, -1, "templateId", "id")) == null) throw new IllegalArgumentException("No such template");
                c.status(id, OK);
                break;
            }
            case CREATE_WIDGET:
            case EDIT_WIDGET:
            case DELETE_WIDGET:
            case CREATE_GROUP_WIDGET:
            case EDIT_GROUP_WIDGET:
            case DELETE_GROUP_WIDGET:
                widget(c, cmd, id, r);
                break;
            case CREATE_PAGE:
            case EDIT_PAGE:
            case DELETE_PAGE: {
                JsonArray pages = pageList(template(r.i(0, -1, "templateId")), r.s(-1, "pageType"));
                JsonObject page = r.o(2, "page");
                if (cmd == CREATE_PAGE) {
                    page = page == null ? new JsonObject() : page.deepCopy();
                    page.addProperty("id", state.id());
                    if (!page.has("widgets")) page.add("widgets", new JsonArray());
                    pages.add(page);
                } else {
                    JsonObject old = find(pages, cmd == DELETE_PAGE ? r.i(2, -1, "pageId") : page.get("id").getAsInt());
                    pages.remove(old);
                    if (cmd == EDIT_PAGE) pages.add(page);
                    else page = old;
                }
                c.send(cmd, id, page);
                break;
            }
            case GET_PRODUCTS: {
                JsonArray list = new JsonArray();
                for (JsonObject p : state.products.values()) if (p.get("orgId").getAsInt() == c.orgId) list.add(p);
                c.send(cmd, id, list);
                break;
            }
            case GET_PRODUCT_DATA_STREAMS: {
                JsonObject p = state.product(r.i(0, -1, "productId", "id"));
                if (p == null) throw new IllegalArgumentException("No such product");
                c.send(cmd, id, p.getAsJsonArray("dataStreams"));
                break;
            }
            case CREATE_PRODUCT:
                c.send(cmd, id, state.createProduct(orgParam(c, r), r.o(1, "product")));
                break;
            default:
                automations(c, cmd, id, r);
        }
    }

    /** Widget create/edit/delete in a tile template (or one of its pages) or a group template. */
    private void widget(WsConnection c, int cmd, int id, Req r) {
        boolean group = cmd == CREATE_GROUP_WIDGET || cmd == EDIT_GROUP_WIDGET || cmd == DELETE_GROUP_WIDGET;
        JsonObject t = group ? state.groupTemplates.get(r.i(0, -1, "templateId")) : template(r.i(0, -1, "templateId"));
        if (t == null) throw new IllegalArgumentException("No such template");
        int pageId = r.i(-1, -1, "pageId");
        JsonObject holder = pageId > 0 ? page(t, pageId) : t;
        if (!holder.has("widgets")) holder.add("widgets", new JsonArray());
        JsonArray widgets = holder.getAsJsonArray("widgets");
        JsonObject w = r.o(-1, "widget");
        if (cmd == CREATE_WIDGET || cmd == CREATE_GROUP_WIDGET) {
            w = w.deepCopy();
            if (!w.has("id") || w.get("id").getAsInt() <= 0) w.addProperty("id", state.id());
            widgets.add(w);
        } else {
            JsonObject old = find(widgets, w != null ? w.get("id").getAsInt() : r.i(-1, -1, "widgetId"));
            widgets.remove(old);
            if (cmd == EDIT_WIDGET || cmd == EDIT_GROUP_WIDGET) widgets.add(w);
            else {
                // A deletion is answered with a status; the app takes the widget id from its request.
                c.status(id, OK);
                return;
            }
        }
        c.send(cmd, id, w);
    }

    private static final String[] PERIODS = {"LIVE:60", "FIFTEEN_MINUTES:900", "THIRTY_MINUTES:1800",
            "ONE_HOUR:3600", "THREE_HOURS:10800", "SIX_HOURS:21600", "TWELVE_HOURS:43200", "N_DAY:86400",
            "DAY:86400", "TWO_DAYS:172800", "N_THREE_DAYS:259200", "THREE_DAYS:259200", "N_WEEK:604800",
            "WEEK:604800", "N_TWO_WEEKS:1209600", "TWO_WEEKS:1209600", "N_MONTH:2592000", "MONTH:2592000",
            "N_THREE_MONTHS:7776000", "THREE_MONTHS:7776000", "SIX_MONTHS:15552000", "ONE_YEAR:31104000"};

    /** The [from, to] window in ms of a GraphPeriod tag and page (page 0 ends now). */
    private static long[] window(String tag, int page) {
        long seconds = Long.MAX_VALUE / 4000;
        for (String p : PERIODS) if (p.startsWith(tag + ":")) seconds = Long.parseLong(p.substring(p.indexOf(':') + 1));
        long to = System.currentTimeMillis() - page * seconds * 1000;
        return new long[]{to - seconds * 1000, to};
    }

    private List<double[]> points(List<Integer> devices, int pin, long[] window) {
        List<double[]> points = new ArrayList<>();
        for (int d : devices) {
            for (double[] p : state.history.getOrDefault(d + "/" + pin, new ArrayList<>())) {
                if (p[0] >= window[0] && p[0] <= window[1]) points.add(p);
            }
        }
        points.sort((a, b) -> Double.compare(a[0], b[0]));
        return points;
    }

    /** zlib body: int skip; per data stream of the widget: int n, n x (double value, long ts ms), big-endian. */
    private void graph(WsConnection c, int cmd, int id, Req r) {
        long[] window = window(r.s(-1, "graphPeriod", "period"), r.i(-1, 0, "page"));
        List<Integer> devices = new ArrayList<>();
        if (cmd == GET_GROUP_SUPER_GRAPH_DATA) {
            JsonObject g = state.groups.get(r.i(-1, -1, "groupId"));
            if (g == null) throw new IllegalArgumentException("No such group");
            for (JsonElement d : g.getAsJsonArray("deviceIds")) devices.add(d.getAsInt());
        } else {
            devices.add(ownDevice(c, r.i(-1, -1, "targetId", "deviceId")).get("id").getAsInt());
        }
        JsonObject w = findWidget(r.i(-1, -1, "widgetId"));
        List<Integer> pins = w == null || devices.isEmpty() ? new ArrayList<>() : pinsOf(w, devices.get(0));
        if (w != null && w.has("dataStreams") && !devices.isEmpty()) {
            // One series per data stream of the graph: its stream's pin, else the widget's own.
            int own = w.has("pin") ? w.get("pin").getAsInt() : -1;
            pins = new ArrayList<>();
            for (JsonElement e : w.getAsJsonArray("dataStreams")) {
                JsonObject ds = e.getAsJsonObject();
                List<Integer> p = pinsOf(ds.has("dataStream") ? ds.getAsJsonObject("dataStream") : ds, devices.get(0));
                pins.add(p.isEmpty() ? own : p.get(0));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(0);
            for (int pin : pins) {
                List<double[]> points = points(devices, pin, window);
                out.writeInt(points.size());
                for (double[] p : points) {
                    out.writeDouble(p[1]);
                    out.writeLong((long) p[0]);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        c.sendZipped(cmd, id, bytes.toByteArray());
    }

    /** The change of a data stream's value over the period: last minus first stored value. */
    private void valueDelta(WsConnection c, int cmd, int id, Req r) {
        int deviceId = ownDevice(c, r.i(-1, -1, "deviceId")).get("id").getAsInt();
        List<double[]> points = points(List.of(deviceId), pinOf(deviceId, r.i(-1, -1, "dataStreamId")),
                window(r.s(-1, "period"), 0));
        JsonObject delta = new JsonObject();
        if (!points.isEmpty()) delta.addProperty("value", points.get(points.size() - 1)[1] - points.get(0)[1]);
        c.send(cmd, id, delta);
    }

    private void automations(WsConnection c, int cmd, int id, Req r) {
        switch (cmd) {
            case GET_AUTOMATION_LIST: {
                JsonArray list = new JsonArray();
                for (JsonObject a : state.automations.values()) {
                    if (a.get("orgId").getAsInt() != c.orgId) continue;
                    JsonObject e = new JsonObject();
                    for (String f : new String[]{"id", "name", "icon", "isActive", "lastTriggeredAt", "nextTriggeredAt"}) {
                        if (a.has(f)) e.add(f, a.get(f));
                    }
                    JsonObject rule = a.getAsJsonObject("automationRule");
                    e.addProperty("isScene", rule != null && "SCENE".equals(str(rule, "type")));
                    e.addProperty("status", a.has("automationRule") ? "COMPLETE" : "INCOMPLETE");
                    e.addProperty("viewText", str(a, "name"));
                    list.add(e);
                }
                c.send(cmd, id, list);
                break;
            }
            case CREATE_AUTOMATION:
            case UPDATE_AUTOMATION: {
                JsonObject in = r.o(0, "automation");
                if (in == null) in = r.obj;
                JsonObject a = in.deepCopy();
                if (cmd == CREATE_AUTOMATION || !a.has("id")) a.addProperty("id", state.id());
                else automation(c, a.get("id").getAsInt());
                a.addProperty("orgId", c.orgId);
                if (!a.has("isActive")) a.addProperty("isActive", true);
                state.automations.put(a.get("id").getAsInt(), a);
                c.send(cmd, id, a);
                break;
            }
            case GET_AUTOMATION:
                c.send(cmd, id, automation(c, r.i(0, -1, "automationId", "id")));
                break;
            case DELETE_AUTOMATION:
                state.automations.remove(automation(c, r.i(0, -1, "automationId", "id")).get("id").getAsInt());
                c.status(id, OK);
                break;
            case CHANGE_AUTOMATION_STATE: {
                JsonObject a = automation(c, r.i(0, -1, "automationId", "id"));
                a.addProperty("isActive", r.b(1, "isActive", "active", "enabled"));
                c.send(cmd, id, a);
                break;
            }
            case EXECUTE_AUTOMATION: {
                JsonObject a = automation(c, r.i(0, -1, "automationId", "id"));
                a.addProperty("lastTriggeredAt", System.currentTimeMillis());
                runActions(c, a);
                c.send(cmd, id, a);
                break;
            }
            default:
                partners(c, cmd, id, r);
        }
    }

    // ---- contractor (a partner with access to this organization) and clients (organizations served) ----

    private void partners(WsConnection c, int cmd, int id, Req r) {
        JsonObject org = state.org(c.orgId);
        switch (cmd) {
            case GET_CONTRACTOR:
                if (state.contractors.containsKey(c.orgId)) c.send(cmd, id, state.contractors.get(c.orgId));
                else c.error(id, NOT_FOUND, "No contractor");
                break;
            case INVITE_CONTRACTOR: {
                String email = r.s(-1, "email");
                JsonObject k = new JsonObject();
                String t = State.token();
                k.addProperty("token", t);
                k.addProperty("email", email);
                k.addProperty("isActive", false);
                k.addProperty("allowAccess", r.b(-1, "enabled"));
                k.addProperty("allowDeviceControl", r.b(-1, "visible"));
                k.add("accessPeriod", r.el(-1, "accessPeriod"));
                long[] lengths = {0, 3600000L, 86400000L, 604800000L, 2592000000L};
                int period = Arrays.asList("PERMANENT", "HOUR", "DAY", "WEEK", "MONTH").indexOf(r.s(-1, "accessPeriod"));
                if (period > 0) k.addProperty("expiresAt", System.currentTimeMillis() + lengths[period]);
                state.contractors.put(c.orgId, k);
                server.sendMail(email, str(org, "name") + " invites you as its contractor",
                        "Accept: https://" + server.getHost() + "/dashboard/contractor?token=" + t, t);
                c.send(cmd, id, k);
                break;
            }
            case UPDATE_CONTRACTOR_INVITE: {
                JsonObject k = state.contractors.get(c.orgId);
                JsonObject in = r.o(-1, "contractor");
                if (k == null || in == null) throw new IllegalArgumentException("No contractor");
                for (String f : new String[]{"allowAccess", "allowDeviceControl", "accessPeriod", "expiresAt"}) {
                    if (in.has(f)) k.add(f, in.get(f));
                }
                c.send(cmd, id, k);
                break;
            }
            case CANCEL_CONTRACTOR_INVITE: {
                JsonObject k = state.contractors.get(c.orgId);
                if (k == null || !str(k, "token").equals(r.s(-1, "token"))) throw new IllegalArgumentException("No such invite");
                state.contractors.remove(c.orgId);
                c.status(id, OK);
                break;
            }
            case GET_CLIENTS: {
                JsonArray list = new JsonArray();
                for (JsonObject cl : state.clients) if (cl.get("contractorOrgId").getAsInt() == c.orgId) list.add(cl);
                c.send(cmd, id, list);
                break;
            }
            case INVITE_CLIENT:
            case RESEND_CLIENT_INVITE: {
                String email = r.s(-1, "email");
                JsonObject cl = client(c.orgId, "email", email);
                if (cl == null) {
                    cl = new JsonObject();
                    cl.addProperty("token", State.token());
                    cl.addProperty("email", email);
                    cl.addProperty("contractorOrgId", c.orgId);
                    cl.addProperty("userStatus", "Pending");
                    state.clients.add(cl);
                } else if (cmd == INVITE_CLIENT) {
                    c.error(id, USER_EXISTS, "Client already invited");
                    break;
                }
                clientFields(cl, r);
                server.sendMail(email, str(org, "name") + " invites you as a client",
                        "Join: https://" + server.getHost() + "/dashboard/client?token=" + str(cl, "token"), str(cl, "token"));
                c.status(id, OK);
                break;
            }
            case UPDATE_CLIENT_INVITE: {
                JsonObject cl = client(c.orgId, "token", r.s(-1, "token"));
                if (cl == null) throw new IllegalArgumentException("No such client");
                clientFields(cl, r);
                if (r.b(-1, "accept")) {
                    cl.addProperty("allowAccess", true);
                    cl.addProperty("userStatus", "Active");
                }
                c.status(id, OK);
                break;
            }
            case CANCEL_CLIENT_INVITE: {
                JsonObject cl = client(c.orgId, "token", r.s(-1, "token"));
                if (cl == null) throw new IllegalArgumentException("No such client");
                state.clients.remove(cl);
                c.status(id, OK);
                break;
            }
            case SEARCH_USERS: {
                String q = String.valueOf(r.s(-1, "query")).toLowerCase();
                JsonArray list = new JsonArray();
                int skip = r.i(-1, 0, "offset");
                for (JsonObject a : state.accounts.values()) {
                    if (!(str(a, "email") + " " + str(a, "name")).toLowerCase().contains(q) || skip-- > 0) continue;
                    JsonObject u = new JsonObject();
                    u.add("id", a.get("id"));
                    u.add("name", a.get("name"));
                    u.add("email", a.get("email"));
                    list.add(u);
                }
                c.send(cmd, id, list);
                break;
            }
            case CHECK_ORG_LOCATION_NAME: {
                for (JsonObject l : state.locations.values()) {
                    if (l.get("orgId").getAsInt() == c.orgId && String.valueOf(str(l, "name")).equalsIgnoreCase(r.s(-1, "name"))) {
                        c.error(id, USER_EXISTS, "A location with this name exists");
                        return;
                    }
                }
                c.status(id, OK);
                break;
            }
            case GET_PLAN_WITH_COUNTERS: {
                JsonObject plan = new JsonObject();
                plan.addProperty("id", 1);
                plan.addProperty("name", "Free");
                JsonObject body = new JsonObject();
                body.add("plan", plan);
                body.addProperty("devicesCount", state.devicesOf(c.orgId).size());
                body.addProperty("usersCount", (int) state.userOrg.values().stream().filter(o -> o == c.orgId).count());
                c.send(cmd, id, body);
                break;
            }
            case ACCEPT_PAYMENT:
                c.error(id, NOT_ALLOWED, "Payment not accepted");
                break;
            default:
                c.error(id, ILLEGAL_COMMAND, "Unsupported command " + cmd);
        }
    }

    private JsonObject client(int orgId, String field, String value) {
        for (JsonObject cl : state.clients) {
            if (cl.get("contractorOrgId").getAsInt() == orgId && String.valueOf(value).equalsIgnoreCase(str(cl, field))) return cl;
        }
        return null;
    }

    private static void clientFields(JsonObject cl, Req r) {
        for (String f : new String[]{"clientName", "clientNotes", "address"}) {
            JsonElement e = r.el(-1, f);
            if (e != null) cl.add(f, e);
        }
    }

    /** Runs an automation's actions wherever they sit in it: SET_DS writes values, MAIL sends mail. */
    private void runActions(WsConnection c, JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) runActions(c, x);
            return;
        }
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        String type = str(o, "type");
        if ("SET_DS".equals(type) && o.has("deviceId") && state.devices.containsKey(o.get("deviceId").getAsInt())) {
            int deviceId = o.get("deviceId").getAsInt();
            JsonArray values = o.has("dataStreamValues") ? o.getAsJsonArray("dataStreamValues") : new JsonArray();
            for (JsonElement v : values) {
                JsonObject dv = v.getAsJsonObject();
                int pin = pinOf(deviceId, dv.get("dataStreamId").getAsInt());
                if (pin < 0 || !dv.has("value")) continue;
                state.setValue(deviceId, pin, str(dv, "value"));
                server.pushToOrg(null, c.orgId, WRITE_VALUE, deviceId + "\0VIRTUAL\0" + pin + "\0" + str(dv, "value"));
            }
        } else if ("MAIL".equals(type)) {
            server.sendMail(c.email, str(o, "subject"), str(o, "message"), null);
        } else {
            for (Map.Entry<String, JsonElement> x : o.entrySet()) runActions(c, x.getValue());
        }
    }

    private int pinOf(int deviceId, int dataStreamId) {
        JsonObject t = state.templateOfDevice(state.device(deviceId));
        if (t != null) for (JsonElement e : t.getAsJsonArray("dataStreams")) {
            JsonObject ds = e.getAsJsonObject();
            if (ds.get("id").getAsInt() == dataStreamId) return ds.get("pin").getAsInt();
        }
        return -1;
    }

    private JsonObject automation(WsConnection c, int automationId) {
        JsonObject a = state.automations.get(automationId);
        if (a == null || a.get("orgId").getAsInt() != c.orgId) throw new IllegalArgumentException("No such automation");
        return a;
    }

    /** ON_IMAGE_URL -> onImageUrl: the widget field a property sets. */
    private static String propertyField(String property) {
        StringBuilder b = new StringBuilder();
        for (String part : String.valueOf(property).toLowerCase().split("_")) {
            b.append(b.length() == 0 ? part : part.isEmpty() ? "" : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return b.toString();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
