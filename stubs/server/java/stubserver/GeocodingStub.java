// Stand-in for Mapbox's geocoding server (a host, so it is not a geocoder). StubServer serves it at
// GET /geocoding/v5/{mode}/{query}.json in the JSON form of the library's GeocodingResponse. Each
// query gets one feature: coordinates "lon,lat" give a feature at those coordinates whose text
// names them ("lat, lon"); other text gives a feature whose text is that text. Mode
// mapbox.places-permanent is the batch form: ";"-separated queries, a list with one response each.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GeocodingStub {

    private static final Pattern COORDINATES = Pattern.compile("\\s*(-?[0-9.]+)\\s*,\\s*(-?[0-9.]+)\\s*");

    private GeocodingStub() {
    }

    /** The status and body for a path under /geocoding/v5/. */
    static String[] reply(String path) {
        int q = path.indexOf('?');
        String[] p = (q < 0 ? path : path.substring(0, q)).split("/");
        if (p.length != 5 || !p[4].endsWith(".json")) return new String[]{"404 Not Found", "{}"};
        String query = URLDecoder.decode(p[4].substring(0, p[4].length() - 5).replace("+", "%2B"), StandardCharsets.UTF_8);
        if (!p[3].equals("mapbox.places-permanent")) return new String[]{"200 OK", response(query).toString()};
        JsonArray batch = new JsonArray();
        for (String one : query.split(";")) batch.add(response(one));
        return new String[]{"200 OK", batch.toString()};
    }

    private static JsonObject response(String query) {
        JsonArray words = new JsonArray();
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        Matcher m = COORDINATES.matcher(query);
        String text;
        if (m.matches()) {
            text = m.group(2) + ", " + m.group(1);
            JsonArray center = new JsonArray();
            center.add(Double.parseDouble(m.group(1)));
            center.add(Double.parseDouble(m.group(2)));
            JsonObject point = new JsonObject();
            point.addProperty("type", "Point");
            point.add("coordinates", center);
            feature.add("center", center);
            feature.add("geometry", point);
            words.add(m.group(1));
            words.add(m.group(2));
        } else {
            text = query.trim();
            for (String w : text.toLowerCase().split("\\s+")) words.add(w);
        }
        JsonArray placeType = new JsonArray();
        placeType.add("place");
        feature.addProperty("id", "place." + Math.abs(text.hashCode()));
        feature.add("place_type", placeType);
        feature.addProperty("relevance", 1);
        feature.add("properties", new JsonObject());
        feature.addProperty("text", text);
        feature.addProperty("place_name", text);
        JsonArray features = new JsonArray();
        features.add(feature);
        JsonObject r = new JsonObject();
        r.addProperty("type", "FeatureCollection");
        r.add("query", words);
        r.add("features", features);
        r.addProperty("attribution", "geocoding stand-in");
        return r;
    }
}
