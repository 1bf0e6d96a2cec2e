// Stand-in for the IoT server: one client connection on /mobilews, with the server side of the
// WebSocket framing (RFC 6455) and the app's message layout [cmd u8][msgId u16 BE][body].
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

/**
 * Reads WebSocket frames in a loop, joins fragments into whole messages, hands each message's
 * command, message id and body to the server's handlers, and sends each reply as one unfragmented
 * binary frame.
 */
final class WsConnection implements Runnable {

    private final StubServer server;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    /** Signed-in user's e-mail, or null before a successful auth command. */
    volatile String email;
    /** Organization the session works in (changes on "set organization"). */
    volatile int orgId;

    WsConnection(StubServer server, Socket socket, DataInputStream in, OutputStream out) {
        this.server = server;
        this.socket = socket;
        this.in = in;
        this.out = out;
    }

    boolean isSignedIn() {
        return email != null;
    }

    @Override
    public void run() {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            while (true) {
                int b0 = in.read();
                if (b0 < 0) break;
                int b1 = in.readUnsignedByte();
                boolean fin = (b0 & 0x80) != 0;
                int op = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) len = in.readUnsignedShort();
                else if (len == 127) len = in.readLong();
                byte[] mask = null;
                // Unmasked client frames are accepted here, whereas RFC 6455 requires a server to
                // close the connection when a frame from the client is not masked.
                if ((b1 & 0x80) != 0) {
                    mask = new byte[4];
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i & 3];
                }
                if (op == 8) {
                    frame(8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    break;
                } else if (op == 9) {
                    frame(10, payload);
                } else if (op == 0 || op == 1 || op == 2) {
                    if (op != 0) message.reset();
                    message.write(payload);
                    if (fin) onMessage(message.toByteArray());
                }
            }
        } catch (IOException ignored) {
            // connection dropped
        } finally {
            close();
        }
    }

    private void onMessage(byte[] data) {
        if (data.length < 3) return;
        int cmd = data[0] & 0xff;
        int msgId = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
        String body = new String(data, 3, data.length - 3, StandardCharsets.UTF_8);
        server.log("<- cmd=" + cmd + " id=" + msgId + " body=" + body.replace('\0', '|'));
        try {
            server.handlers.handle(this, cmd, msgId, new Req(body));
        } catch (RuntimeException e) {
            server.log("handler failed: " + e);
            error(msgId, Handlers.SERVER_ERROR, "Server error");
        }
    }

    /** [0][msgId][int code] */
    void status(int msgId, int code) {
        send(0, msgId, ByteBuffer.allocate(4).putInt(code).array());
    }

    /** [99][msgId]{"error":{"code":c,"message":m}} */
    void error(int msgId, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject packet = new JsonObject();
        packet.add("error", error);
        send(99, msgId, packet.toString());
    }

    void send(int cmd, int msgId, JsonElement body) {
        send(cmd, msgId, body.toString());
    }

    void send(int cmd, int msgId, String body) {
        send(cmd, msgId, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Legacy commands (60, 166) carry a zlib-compressed binary body. */
    void sendZipped(int cmd, int msgId, byte[] raw) {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        send(cmd, msgId, zipped.toByteArray());
    }

    void send(int cmd, int msgId, byte[] body) {
        byte[] payload = new byte[3 + body.length];
        payload[0] = (byte) cmd;
        payload[1] = (byte) (msgId >> 8);
        payload[2] = (byte) msgId;
        System.arraycopy(body, 0, payload, 3, body.length);
        server.log("-> cmd=" + cmd + " id=" + msgId + " bytes=" + body.length);
        try {
            frame(2, payload);
        } catch (IOException e) {
            close();
        }
    }

    private synchronized void frame(int op, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream(payload.length + 10);
        f.write(0x80 | op);
        if (payload.length < 126) {
            f.write(payload.length);
        } else if (payload.length < 65536) {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length);
        } else {
            f.write(127);
            f.write(ByteBuffer.allocate(8).putLong(payload.length).array());
        }
        f.write(payload);
        out.write(f.toByteArray());
        out.flush();
    }

    void close() {
        server.connectionClosed(this);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
