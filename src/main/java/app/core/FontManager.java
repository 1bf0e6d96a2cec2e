/*
 * Loads typefaces from the app assets and caches them by family name in one shared instance. The
 * icon family maps to a fixed file at the assets root. Other families map to a file under fonts/
 * whose extension depends on whether the family is listed or starts with "Gotham". A failed load
 * is logged and returns null without being cached, so the next call tries again.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;

/*
  Keeps and loads fonts
 */
public final class FontManager {

    private static final FontManager instance = new FontManager();

    private final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * Families listed here, plus any name starting with "Gotham", are loaded as .otf; all others
     * as .ttf.
     */
    private static final List<String> GOTHAM_FAMILIES;
    static {
        GOTHAM_FAMILIES = Arrays.asList(
                "Gauge-Heavy",
                "Gauge-Regular",
                "Montserrat-Light",
                "Phenomena-Light",
                "Gotham-Bold",
                "Gotham-Medium");
    }

    public static FontManager getInstance() {
        return instance;
    }

    public Typeface getHelveticaNeueThin(Context context){
        return getTypeface(context,"HelveticaNeue-Thin");
    }

    public Typeface getIconTypeface(Context context){
        return getTypeface(context,"icon");
    }

    public Typeface getLedBoardTypeface(Context context){
        return getTypeface(context,"EnhancedLEDBoard-7");
    }

    public Typeface getTypeface(Context context, String family) {
        // Only successful loads are stored, so a cache hit never returns null.
        if (typefaces.containsKey(family)) {
            return typefaces.get(family);
        }

        String filename;
        boolean otf;

        if ("icon".equals(family)) {
            filename = "icons.ttf";
            otf = false;
        } else {
            // E.g. "Gauge-Regular" gives fonts/Gauge-Regular.otf, and "HelveticaNeue-Thin" gives
            // fonts/HelveticaNeue-Thin.ttf.
            otf = (GOTHAM_FAMILIES.contains(family) || family.startsWith("Gotham"));
            filename = String.format("fonts/%s.%s", family, otf ? "otf" : "ttf");
        }

        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), filename);
        } catch (Throwable t) {
            Logger2.logError("Themes", "Could not find " + filename, t);
            return null;
        }

        typefaces.put(family, typeface);
        return typeface;
    }

}
