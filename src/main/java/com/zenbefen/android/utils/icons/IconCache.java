package com.zenbefen.android.utils.icons;

import android.content.Context;

import com.google.gson.Gson;
import com.zenbefen.android.model.additional.Icon;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The icons of the icon font, read from assets/icons.json (an array of symbol and ligatures).
 * The last table read is kept for IconResolver.
 */
public final class IconCache {

    static final String FILE = "icons.json";

    private static volatile Icon[] loaded;

    private Icon[] icons;

    static Icon[] getLoaded() {
        return loaded;
    }

    /** Reads the table; an unreadable file gives an empty one. */
    public static Icon[] load(Context context) {
        Icon[] result = read(context, FILE, Icon[].class, new Icon[0]);
        loaded = result;
        return result;
    }

    static <T> T read(Context context, String file, Class<T> type, T fallback) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(file), StandardCharsets.UTF_8)) {
            T result = new Gson().fromJson(reader, type);
            return result == null ? fallback : result;
        } catch (IOException | RuntimeException e) {
            return fallback;
        }
    }

    public Icon[] get() {
        return icons;
    }

    public void set(Icon[] icons) {
        this.icons = icons;
    }
}
