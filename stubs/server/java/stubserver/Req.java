// Stand-in for the IoT server: a request body as the app sends it, either JSON or a
// "\0"-separated string; fields are read by JSON name or by position.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Req {

    final String raw;
    final JsonObject obj;
    final JsonArray arr;
    final String[] parts;

    Req(String raw) {
        this.raw = raw;
        JsonElement json = null;
        String t = raw.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            try {
                json = JsonParser.parseString(t);
            } catch (RuntimeException ignored) {
            }
        }
        obj = json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
        arr = json != null && json.isJsonArray() ? json.getAsJsonArray() : null;
        parts = json == null ? raw.split("\0", -1) : new String[0];
    }

    /** The first present field among names, or the pos-th "\0" token (pos < 0: none). */
    JsonElement el(int pos, String... names) {
        if (obj != null) {
            for (String n : names) {
                JsonElement e = obj.get(n);
                if (e != null && !e.isJsonNull()) return e;
            }
            return null;
        }
        if (arr != null) return pos >= 0 && pos < arr.size() ? arr.get(pos) : null;
        if (pos < 0 || pos >= parts.length || (pos == 0 && raw.isEmpty())) return null;
        return new com.google.gson.JsonPrimitive(parts[pos]);
    }

    String s(int pos, String... names) {
        JsonElement e = el(pos, names);
        if (e == null) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    int i(int pos, int def, String... names) {
        String v = s(pos, names);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long l(int pos, long def, String... names) {
        String v = s(pos, names);
        try {
            return v == null || v.isEmpty() ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    boolean b(int pos, String... names) {
        String v = s(pos, names);
        return "true".equals(v) || "1".equals(v);
    }

    JsonObject o(int pos, String... names) {
        JsonElement e = el(pos, names);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    JsonArray a(int pos, String... names) {
        JsonElement e = el(pos, names);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }
}
