/*
 * Loads theme JSON files from the assets with Gson and keeps them in one lazily created instance,
 * keyed by the name each theme declares. getTheme loads a theme's file on first request, then
 * resolves the name through findTheme, which falls back to the default theme name when the name is
 * null or not loaded. The current theme name, default name and theme index are plain settable
 * state; only the current and default names affect lookups.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;

import cc.zenbefen.themes.AppTheme;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.JsonParseException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import logging.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ThemesManager {

    /**
     * Parallel to THEME_FILES: the name at each index selects the file at the same index.
     */
    public static final String[] THEME_NAMES = {"Zenbefen", "ZenbefenLight", "AppTheme"};
    private static final String[] THEME_FILES =
            {
                    "themes/zenbefen-theme.json",
                    "themes/blynklight-theme.json",
                    "themes/apptheme.json"
            };

    private final Map<String, AppTheme> themes = new HashMap<>();
    private String currentThemeName;
    /**
     * Fallback for findTheme; changing it does not load that theme's file.
     */
    private String defaultThemeName = THEME_NAMES[0];
    /**
     * -1 until setThemeIndex is called; this class only stores it.
     */
    private int themeIndex = -1;

    private static ThemesManager instance;

    private ThemesManager() {
    }

    /*
      Here is configured Gson object construction
     */
    private static Gson createGson() {
        //simple configuration
        return new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create();
    }

    public static ThemesManager getInstance() {
        if (instance == null) {
            instance = new ThemesManager();
        }
        return instance;
    }

    /**
     * Reads the whole asset into memory in 8 KB chunks and decodes it as UTF-8. Read errors and
     * parse errors are logged and leave the map unchanged.
     */
    private void loadTheme(AssetManager assets, Gson gson, String filename) {
        String json = null;
        try (InputStream inputStream = assets.open(filename)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }

            json = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger2.logError("ThemesManager", "loadTheme", e);
        }
        if (json == null) {
            return;
        }

        AppTheme appTheme = null;
        try {
            appTheme = gson.fromJson(json, AppTheme.class);
        } catch (JsonParseException e) {
            Logger2.logError("Themes", "Theme JSON parsing for " + filename, e);
        } catch (Throwable e) {
            Logger2.logError("Themes", "Rare fail for " + filename, e);
        }
        if (appTheme == null) {
            return;
        }

        registerTheme(appTheme);
    }

    private void registerTheme(AppTheme appTheme) {
        // Keyed by the theme's own name from the JSON, not by the file or the requested name, so a
        // mismatch makes getTheme fall back to the default.
        themes.put(appTheme.getName(), appTheme);
    }

    public AppTheme getCurrentTheme(Context context) {
        return getTheme(context, currentThemeName);
    }

    public AppTheme getTheme(Context context, String name) {
        // A cache hit returns directly; a miss loads the file once and then resolves through
        // findTheme.
        AppTheme appTheme = themes.get(name);
        if (appTheme == null) {
            String filename = getThemeFile(name);
            if (filename != null) {
                Gson gson = createGson();
                AssetManager assets = context.getAssets();
                loadTheme(assets, gson, filename);
            }

            // Falls back to the default theme, which can still be null if that theme was never
            // loaded.
            appTheme = findTheme(name);
        }
        return appTheme;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public AppTheme findCurrentTheme() {
        return findTheme(currentThemeName);
    }

    public String getCurrentThemeName() {
        return currentThemeName;
    }

    public AppTheme findTheme(String name) {
        // A null name, such as an unset current theme, resolves to the default theme.
        if (name == null) {
            return themes.get(defaultThemeName);
        }

        AppTheme appTheme = themes.get(name);
        if (appTheme == null) {
            appTheme = themes.get(defaultThemeName);
        }
        return appTheme;
    }

    public String getThemeFile(String themeName) {
        // An unknown or null name falls through to the first file, e.g. "Dark" loads the first
        // theme's file.
        for (int i=0; i < THEME_NAMES.length; i++) {
            if (THEME_NAMES[i].equals(themeName)) {
                return THEME_FILES[i];
            }
        }
        return THEME_FILES[0];
    }

    public void setCurrentThemeName(String currentThemeName) {
        this.currentThemeName = currentThemeName;
    }

    public void setDefaultThemeName(String defaultThemeName) {
        this.defaultThemeName = defaultThemeName;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }
}
