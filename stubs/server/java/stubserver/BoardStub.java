// Stand-in for the board that Wi-Fi provisioning talks to over its access point. It listens with
// plain HTTP on 127.0.0.1 and answers GET /board_info.json, /wifi_scan.json, /config and /update
// and POST /update; a flashed image's "VERSION=" line becomes the version it reports. On /config
// it takes the token (query "zenbefen") and connects the device with that token to the stand-in
// server, so the device comes online there.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BoardStub {

    private final StubServer server;
    private final String ssid;
    private final String bssid;
    private ServerSocket socket;
    private volatile Map<String, String> lastConfig;
    private volatile int uploadedBytes = -1;
    /** Home networks the board sees (wifi_scan.json). */
    public String[] networks = {"HomeNet"};
    public boolean wifiScan = true;
    public boolean staticIp = true;
    /** Board type and firmware version in board_info.json; no type is a board the app ships no firmware for. */
    public String board = "";
    public String version = "1.0";

    /** A board that broadcasts ssid/bssid as its access point. */
    public BoardStub(StubServer server, String ssid, String bssid) {
        this.server = server;
        this.ssid = ssid;
        this.bssid = bssid;
    }

    /** Starts listening on 127.0.0.1; returns "127.0.0.1:port", the board address the app's settings take. */
    public String start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    serve(s);
                } catch (IOException ignored) {
                }
            }
        }, "board");
        t.setDaemon(true);
        t.start();
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        if (socket != null) socket.close();
    }

    /** The query of the last /config request (ssid, pass, zenbefen, host, port, port_ssl, ip...), or null. */
    public Map<String, String> getLastConfig() {
        return lastConfig;
    }

    /** Size of the last firmware upload, or -1. */
    public int getUploadedBytes() {
        return uploadedBytes;
    }

    private void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        String requestLine = line(in);
        if (requestLine == null) return;
        int length = 0;
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        }
        byte[] body = in.readNBytes(length);
        String[] parts = requestLine.split(" ");
        String path = parts[1];
        Map<String, String> query = new LinkedHashMap<>();
        int q = path.indexOf('?');
        if (q >= 0) {
            for (String kv : path.substring(q + 1).split("&")) {
                int e = kv.indexOf('=');
                query.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                        e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
            path = path.substring(0, q);
        }
        int code = 200;
        String reply;
        if (path.equals("/board_info.json")) {
            reply = "{\"ssid\":\"\",\"bssid\":\"" + bssid + "\",\"wifiScan\":" + wifiScan + ",\"staticIp\":" + staticIp
                    + ",\"board\":\"" + board + "\",\"version\":\"" + version + "\"}";
        } else if (path.equals("/wifi_scan.json")) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < networks.length; i++) {
                if (i > 0) sb.append(',');
                sb.append("{\"ssid\":\"").append(networks[i]).append("\",\"bssid\":\"02:00:00:00:01:0").append(i)
                        .append("\",\"security\":\"WPA2\",\"rssi\":-50}");
            }
            reply = sb.append(']').toString();
        } else if (path.equals("/config")) {
            lastConfig = query;
            int deviceId = server.connectDevice(query.getOrDefault("zenbefen", ""));
            code = deviceId < 0 ? 404 : 200;
            reply = "{\"status\":\"" + (deviceId < 0 ? "unknown token" : "ok") + "\"}";
        } else if (path.equals("/update") && parts[0].equals("POST")) {
            uploadedBytes = body.length;
            Matcher flashed = Pattern.compile("VERSION=([0-9.]+)")
                    .matcher(new String(body, StandardCharsets.UTF_8));
            if (flashed.find()) version = flashed.group(1);
            reply = "OK";
        } else if (path.equals("/update")) {
            reply = "OK";
        } else {
            code = 404;
            reply = "";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: "
                + (reply.startsWith("{") || reply.startsWith("[") ? "application/json" : "text/plain")
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }
}
