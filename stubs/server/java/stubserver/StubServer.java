// Stand-in for the IoT server that the app talks to. It listens on 127.0.0.1 with TLS and serves
// the WebSocket at /mobilews (the app's binary protocol) and the HTTP endpoints the app calls
// (GET /static/app_settings.json, GET /{token}/clone), and Mapbox's geocoding paths (GeocodingStub).
// State lives in memory (State); mail that the server would send is recorded in getSentMail().
package stubserver;

import com.zenbefen.android.model.protocol.Action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {

    private static final String PASS = "stubserver";
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** A mail the real server would have sent: verification, password reset or invite. */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;
        /** The token the mail carries (the link's token parameter). */
        public final String token;

        Mail(String to, String subject, String body, String token) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.token = token;
        }

        @Override
        public String toString() {
            return "Mail{to=" + to + ", subject=" + subject + ", token=" + token + "}";
        }
    }

    final State state = new State();
    final Handlers handlers = new Handlers(this);
    final List<WsConnection> connections = new CopyOnWriteArrayList<>();
    private final List<Mail> mail = new CopyOnWriteArrayList<>();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private ExecutorService pool;
    private SSLContext serverContext;
    private KeyStore keyStore;
    private int port;
    private boolean verbose = Boolean.getBoolean("stubserver.verbose");

    /** Starts the TLS listener on 127.0.0.1; port 0 picks a free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        ServerSocket ss = serverContext().getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.port = ss.getLocalPort();
        listen(ss);
        return this.port;
    }

    /** Optional plain-HTTP listener (the app's QR clone client uses http on port 8080). */
    public synchronized int startPlainHttp(int port) throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        listen(ss);
        return ss.getLocalPort();
    }

    private void listen(ServerSocket ss) {
        listeners.add(ss);
        pool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public synchronized void stop() {
        for (ServerSocket ss : listeners) {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }
        listeners.clear();
        for (WsConnection c : connections) c.close();
        if (pool != null) pool.shutdownNow();
    }

    public int getPort() {
        return port;
    }

    /** "127.0.0.1:port", the host string the app's settings take. */
    public String getHost() {
        return "127.0.0.1:" + port;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public List<Mail> getSentMail() {
        return new ArrayList<>(mail);
    }

    /** The latest mail sent to this address, or null. */
    public Mail getLastMail(String to) {
        for (int i = mail.size() - 1; i >= 0; i--) {
            if (mail.get(i).to.equalsIgnoreCase(to)) return mail.get(i);
        }
        return null;
    }

    void sendMail(String to, String subject, String body, String token) {
        mail.add(new Mail(to, subject, body, token));
        log("mail to " + to + ": " + subject);
    }

    /** A copy of the user's account with its organization's name as "orgName", or null. */
    public JsonObject getAccount(String email) {
        synchronized (state) {
            JsonObject a = state.account(email);
            if (a == null) return null;
            a = a.deepCopy();
            a.add("orgName", state.org(state.orgIdOf(email)).get("name"));
            return a;
        }
    }

    /** Whether the user's stored password hash is this one. */
    public boolean hasPassword(String email, String passHash) {
        synchronized (state) {
            return passHash.equals(state.passwords.get(State.key(email)));
        }
    }

    public int addUser(String email, String passHash, String name) {
        synchronized (state) {
            return state.createUser(email, passHash, name, null).get("id").getAsInt();
        }
    }

    /** Adds a partner user with its own CONTRACTOR organization, which may have clients. */
    public int addPartner(String email, String passHash, String name) {
        synchronized (state) {
            return state.createUser(email, passHash, name, state.createOrg(name + " Partners", "CONTRACTOR", 0)).get("id").getAsInt();
        }
    }

    /** Adds a user (role 1) to the organization of the user ownerEmail. */
    public int addMember(String ownerEmail, String email, String passHash, String name) {
        synchronized (state) {
            return state.createUser(email, passHash, name, state.org(state.orgIdOf(ownerEmail))).get("id").getAsInt();
        }
    }

    /** Adds a child organization under the user's organization, with one device in it; returns its id. */
    public int addChildOrganization(String email, String name, String deviceName) {
        synchronized (state) {
            int id = state.createOrg(name, "PERSONAL", state.orgIdOf(email)).get("id").getAsInt();
            state.addDevice(id, "Lamp", deviceName);
            return id;
        }
    }

    /** A copy of the user's organization. */
    public JsonObject getOrganization(String email) {
        synchronized (state) {
            return state.org(state.orgIdOf(email)).deepCopy();
        }
    }

    /** A copy of the contractor invited to the user's organization, or null. */
    public JsonObject getContractor(String email) {
        synchronized (state) {
            JsonObject k = state.contractors.get(state.orgIdOf(email));
            return k == null ? null : k.deepCopy();
        }
    }

    /** Copies of the clients (invites) of the user's organization. */
    public List<JsonObject> getClients(String email) {
        synchronized (state) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject cl : state.clients) if (cl.get("contractorOrgId").getAsInt() == state.orgIdOf(email)) list.add(cl.deepCopy());
            return list;
        }
    }

    /** Adds a client user with its own organization to the partner's clients, awaiting the partner's acceptance; returns the client's organization id. */
    public int addClient(String partnerEmail, String email, String phone) {
        synchronized (state) {
            JsonObject org = state.createOrg(email + "'s organization", "PERSONAL", 0);
            state.createUser(email, null, null, org);
            JsonObject cl = new JsonObject();
            cl.addProperty("token", State.token());
            cl.addProperty("email", email);
            cl.addProperty("phoneNumber", phone);
            cl.addProperty("contractorOrgId", state.orgIdOf(partnerEmail));
            cl.addProperty("clientOrgId", org.get("id").getAsInt());
            cl.addProperty("isActive", true);
            cl.addProperty("userStatus", "Pending");
            state.clients.add(cl);
            return org.get("id").getAsInt();
        }
    }

    /** Adds a device of the named product (created if missing) to the user's organization. */
    public int addDevice(String email, String productName, String deviceName) {
        synchronized (state) {
            return state.addDevice(state.orgIdOf(email), productName, deviceName).get("id").getAsInt();
        }
    }

    /** Gives the device a tag of this name, which GET_TAG_LIST then answers with. */
    public void tagDevice(int deviceId, String name) {
        synchronized (state) {
            JsonObject d = state.device(deviceId);
            if (!d.has("tags")) d.add("tags", new JsonArray());
            JsonObject tag = new JsonObject();
            tag.addProperty("id", state.id());
            tag.addProperty("name", name);
            d.getAsJsonArray("tags").add(tag);
        }
    }

    /** Adds a product (JSON, e.g. with its metaFields) to the user's organization; new devices take it. */
    public int addProduct(String email, String json) {
        synchronized (state) {
            return state.createProduct(state.orgIdOf(email), com.google.gson.JsonParser.parseString(json).getAsJsonObject()).get("id").getAsInt();
        }
    }

    /** Adds a device group (with its own group template) of these devices to the user's organization. */
    public int addGroup(String email, String name, int... deviceIds) {
        synchronized (state) {
            int orgId = state.orgIdOf(email);
            JsonArray ids = new JsonArray();
            JsonArray productIds = new JsonArray();
            JsonArray streams = new JsonArray();
            for (int id : deviceIds) {
                JsonObject d = state.device(id);
                ids.add(id);
                if (!productIds.contains(d.get("productId"))) {
                    productIds.add(d.get("productId"));
                    streams.addAll(state.product(d.get("productId").getAsInt()).getAsJsonArray("dataStreams"));
                }
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", state.id());
            t.addProperty("name", name);
            t.addProperty("mode", "SWITCH_3LABELS");
            t.add("productIds", productIds);
            t.add("widgetDataStreams", streams);
            t.add("widgets", new JsonArray());
            t.addProperty("orgId", orgId);
            state.groupTemplates.put(t.get("id").getAsInt(), t);
            JsonObject g = new JsonObject();
            g.addProperty("id", state.id());
            g.addProperty("name", name);
            g.add("templateId", t.get("id"));
            g.add("deviceIds", ids);
            g.add("viewDataStreams", streams.deepCopy());
            g.add("controlDataStreams", streams.deepCopy());
            g.addProperty("orgId", orgId);
            state.groups.put(g.get("id").getAsInt(), g);
            return g.get("id").getAsInt();
        }
    }

    /** Turns developer mode (template editing) on or off for the user. */
    public void setDeveloper(String email, boolean developer) {
        synchronized (state) {
            state.account(email).addProperty("isDeveloper", developer);
        }
    }

    /** Makes the user a super admin (or not). */
    public void setSuperAdmin(String email, boolean superAdmin) {
        synchronized (state) {
            state.account(email).addProperty("isSuperAdmin", superAdmin);
        }
    }

    /** Adds a widget (JSON as the app sends it) to the tile template of the device's product. */
    public void addTemplateWidget(int deviceId, JsonObject widget) {
        synchronized (state) {
            state.templateOfDevice(state.device(deviceId)).getAsJsonArray("widgets").add(widget);
        }
    }

    /** A copy of the stored tile template of the device's product. */
    public JsonObject getTemplate(int deviceId) {
        synchronized (state) {
            JsonObject t = state.templateOfDevice(state.device(deviceId));
            return t == null ? null : t.deepCopy();
        }
    }

    /** The names of the stored tile templates. */
    public java.util.List<String> getTemplateNames() {
        synchronized (state) {
            java.util.List<String> names = new java.util.ArrayList<>();
            for (JsonObject t : state.templates.values()) names.add(t.get("name").getAsString());
            return names;
        }
    }

    /** A copy of the stored product of this name, or null. */
    public JsonObject getProduct(String name) {
        synchronized (state) {
            for (JsonObject p : state.products.values()) if (name.equals(p.get("name").getAsString())) return p.deepCopy();
            return null;
        }
    }

    /** A copy of the stored group template, or null. */
    public JsonObject getGroupTemplate(int templateId) {
        synchronized (state) {
            JsonObject t = state.groupTemplates.get(templateId);
            return t == null ? null : t.deepCopy();
        }
    }

    /** A copy of the stored device, or null when it is gone. */
    public JsonObject getDevice(int deviceId) {
        synchronized (state) {
            JsonObject d = state.devices.get(deviceId);
            return d == null ? null : d.deepCopy();
        }
    }

    /** A copy of the stored log event, or null. */
    public JsonObject getEvent(long eventId) {
        synchronized (state) {
            for (JsonObject e : state.events) if (e.get("id").getAsLong() == eventId) return e.deepCopy();
            return null;
        }
    }

    /** The stored value of a device's data stream (pin), or null. */
    /** The push token this user's app sent last ({uid, token} as JSON), or null. */
    public String getPushToken(String email) {
        synchronized (state) {
            JsonObject t = state.pushTokens.get(email);
            return t == null ? null : t.toString();
        }
    }

    public String getValue(int deviceId, int pin) {
        synchronized (state) {
            state.device(deviceId);
            return state.values.get(deviceId).get(pin);
        }
    }

    /** The device reports a value, as its hardware would: stored and pushed (20) to its organization. */
    public void deviceWrite(int deviceId, int pin, String value) {
        synchronized (state) {
            JsonObject d = state.device(deviceId);
            state.setValue(deviceId, pin, value);
            pushToOrg(null, d.get("ownerOrgId").getAsInt(), Action.WRITE_VALUE, deviceId + "\0VIRTUAL\0" + pin + "\0" + value);
        }
    }

    /** The device connects or disconnects: status stored, event logged, pushes 4/71 and 74. */
    public void setDeviceOnline(int deviceId, boolean online) {
        synchronized (state) {
            handlers.setStatus(null, state.device(deviceId), online);
        }
    }

    /** A device with this (provisioning) token connects; returns its id, or -1 for an unknown token. */
    public int connectDevice(String token) {
        synchronized (state) {
            for (JsonObject d : state.devices.values()) {
                if (token.equals(d.get("token").getAsString())) {
                    handlers.setStatus(null, d, true);
                    return d.get("id").getAsInt();
                }
            }
            return -1;
        }
    }

    /** The device raises an event (INFORMATION, WARNING, CRITICAL...): logged and pushed (74). */
    public long raiseEvent(int deviceId, String eventType, String name, String description) {
        synchronized (state) {
            JsonObject d = state.device(deviceId);
            JsonObject e = state.addEvent(deviceId, eventType, name, description);
            pushToOrg(null, d.get("ownerOrgId").getAsInt(), Action.LOG_EVENT, deviceId + "\0" + e.get("id").getAsLong()
                    + "\0" + eventType + "\0" + description);
            return e.get("id").getAsLong();
        }
    }

    /** Adds a location (name, latitude, longitude) to the user's organization. */
    public void addLocation(String email, String json) {
        synchronized (state) {
            JsonObject l = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            l.addProperty("id", state.id());
            l.addProperty("orgId", state.orgIdOf(email));
            state.locations.put(l.get("id").getAsInt(), l);
        }
    }

    /** The locations of the user's organization, as stored. */
    public List<JsonObject> getLocations(String email) {
        synchronized (state) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : state.locations.values()) {
                if (l.get("orgId").getAsInt() == state.orgIdOf(email)) out.add(l.deepCopy());
            }
            return out;
        }
    }

    /** Adds an automation (its JSON as the app saves it) to the user's organization; returns its id. */
    public int addAutomation(String email, String json) {
        synchronized (state) {
            JsonObject a = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            a.addProperty("id", state.id());
            a.addProperty("orgId", state.orgIdOf(email));
            state.automations.put(a.get("id").getAsInt(), a);
            return a.get("id").getAsInt();
        }
    }

    /** Sets fields (a JSON object, e.g. the tile mode) of the device's tile template. */
    public void setTemplateFields(int deviceId, String json) {
        synchronized (state) {
            JsonObject t = state.templateOfDevice(state.device(deviceId));
            com.google.gson.JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> t.add(e.getKey(), e.getValue()));
        }
    }

    /** Sets fields (a JSON object, e.g. the group mode) of the group's template. */
    public void setGroupTemplateFields(int groupId, String json) {
        synchronized (state) {
            JsonObject t = state.groupTemplates.get(state.groups.get(groupId).get("templateId").getAsInt());
            com.google.gson.JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> t.add(e.getKey(), e.getValue()));
        }
    }

    /**
     * Puts widgets (a JSON array, as the app saves them) on the dashboard of the device's template;
     * a widget given a pin and no dataStreamId is bound to the template's data stream on that pin.
     */
    public void addWidgets(int deviceId, String widgetsJson) {
        synchronized (state) {
            JsonObject t = state.templateOfDevice(state.device(deviceId));
            for (JsonElement e : com.google.gson.JsonParser.parseString(widgetsJson).getAsJsonArray()) {
                JsonObject w = e.getAsJsonObject();
                for (JsonElement ds : t.getAsJsonArray("dataStreams")) {
                    if (w.has("pin") && !w.has("dataStreamId") && ds.getAsJsonObject().get("pin").equals(w.get("pin"))) {
                        w.add("dataStreamId", ds.getAsJsonObject().get("id"));
                    }
                }
                t.getAsJsonArray("widgets").add(w);
            }
        }
    }

    /** Adds a device-info page (its JSON: name, widgets) to the device's template; returns its id. */
    public int addDeviceInfoPage(int deviceId, String json) {
        synchronized (state) {
            JsonObject page = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            page.addProperty("id", state.id());
            if (!page.has("widgets")) page.add("widgets", new JsonArray());
            state.templateOfDevice(state.device(deviceId)).getAsJsonArray("deviceInfoPages").add(page);
            return page.get("id").getAsInt();
        }
    }

    /** A copy of the widget with this id on the device's template, or null. */
    public JsonObject getWidget(int deviceId, int widgetId) {
        synchronized (state) {
            for (JsonElement e : state.templateOfDevice(state.device(deviceId)).getAsJsonArray("widgets")) {
                if (e.getAsJsonObject().get("id").getAsInt() == widgetId) return e.getAsJsonObject().deepCopy();
            }
            return null;
        }
    }

    /** The ids of the user's organization's devices, in creation order. */
    public List<Integer> getDeviceIds(String email) {
        synchronized (state) {
            List<Integer> ids = new ArrayList<>();
            for (JsonObject d : state.devicesOf(state.orgIdOf(email))) ids.add(d.get("id").getAsInt());
            return ids;
        }
    }

    /** A copy of the stored automation, or null when there is none with this id. */
    public JsonObject getAutomation(int id) {
        synchronized (state) {
            JsonObject a = state.automations.get(id);
            return a == null ? null : a.deepCopy();
        }
    }

    /** Copies of the automations stored for the user's organization, in creation order. */
    public List<JsonObject> getAutomations(String email) {
        synchronized (state) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : state.automations.values()) {
                if (a.get("orgId").getAsInt() == state.orgIdOf(email)) list.add(a.deepCopy());
            }
            return list;
        }
    }

    /** A share token for the device's project, served at GET /{token}/clone (the app's QR clone). */
    public String shareProject(int deviceId) {
        synchronized (state) {
            state.device(deviceId);
            JsonObject token = new JsonObject();
            token.addProperty("kind", "clone");
            token.addProperty("deviceId", deviceId);
            String t = State.token();
            state.tokens.put(t, token);
            return t;
        }
    }

    /** The certificate the server presents (self-signed, for 127.0.0.1 and localhost). */
    public X509Certificate getCertificate() {
        try {
            serverContext();
            return (X509Certificate) keyStore.getCertificate("stub");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An SSLContext that trusts this server, for clients in the same JVM. */
    public SSLContext clientSslContext() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes this JVM's default TLS trust this server (default SSLContext and trust store). */
    public void installTrust() {
        try {
            File f = File.createTempFile("stubserver-trust", ".p12");
            f.deleteOnExit();
            try (OutputStream o = new FileOutputStream(f)) {
                trustStore().store(o, PASS.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", f.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLContext.setDefault(clientSslContext());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private KeyStore trustStore() throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("stub", getCertificate());
        return ts;
    }

    private synchronized SSLContext serverContext() throws IOException {
        if (serverContext != null) return serverContext;
        try {
            File f = new File(System.getProperty("java.io.tmpdir"), "stubserver-tls.p12");
            if (!f.exists()) {
                File tmp = File.createTempFile("stubserver-tls", ".p12");
                tmp.delete();
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                        "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-keystore", tmp.getAbsolutePath(),
                        "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS)
                        .redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
                Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(f)) {
                keyStore.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASS.toCharArray());
            serverContext = SSLContext.getInstance("TLS");
            serverContext.init(kmf.getKeyManagers(), null, null);
            return serverContext;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                s.close();
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int c = line.indexOf(':');
                if (c > 0) headers.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
            }
            String[] rl = requestLine.split(" ");
            String path = rl.length > 1 ? rl[1] : "/";
            log(requestLine);
            if (path.startsWith("/mobilews") && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((headers.get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                WsConnection c = new WsConnection(this, s, in, out);
                connections.add(c);
                c.run();
                return;
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            in.readFully(new byte[length]);
            String[] reply = handlers.http(rl[0], path);
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 " + reply[0] + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
            s.close();
        } catch (Exception e) {
            log("serve failed: " + e);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c < 0 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }

    void connectionClosed(WsConnection c) {
        connections.remove(c);
    }

    /** Sends a push (message id 0) to every other signed-in connection in the organization. */
    void pushToOrg(WsConnection from, int orgId, int cmd, String body) {
        for (WsConnection c : connections) {
            if (c != from && c.isSignedIn() && c.orgId == orgId) c.send(cmd, 0, body);
        }
    }

    void log(String s) {
        if (verbose) System.err.println("[stubserver] " + s);
    }

    /**
     * Runs the server standalone: {@code StubServer [port] [email password]}. Port 0 (default 8443)
     * picks a free one; with an e-mail and a password, a demo user with one device is seeded.
     */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.setVerbose(true);
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        if (args.length > 2) {
            server.addUser(args[1], crypto.Hashing.hash(args[2], args[1]), "Demo");
            server.addDevice(args[1], "Thermostat", "Living room");
        }
        System.out.println("stub server listening on 127.0.0.1:" + port + " (TLS; certificate "
                + new File(System.getProperty("java.io.tmpdir"), "stubserver-tls.p12") + ", password " + PASS + ")");
        Thread.currentThread().join();
    }
}
