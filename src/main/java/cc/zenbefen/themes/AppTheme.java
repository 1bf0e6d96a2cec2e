/*
 * Holds one theme's settings and turns its colour strings into ARGB ints. Each colour getter hands
 * its string to parseColor, which swaps a name without '#' for its value in the colors map, parses
 * it and scales its alpha. Text styles and shadows are looked up by name in their maps, fonts fall
 * back to the key, and the palette is built from this theme on first request and then cached.
 */
package cc.zenbefen.themes;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.Map;

import app.theme2.ColorPalette;

import cc.zenbefen.themes.styles.DevicesStyle;
import cc.zenbefen.themes.styles.ExportStyle;
import cc.zenbefen.themes.styles.Header;
import cc.zenbefen.themes.styles.BottomBarStyle;
import cc.zenbefen.themes.styles.LoginStyle;
import cc.zenbefen.themes.styles.ProjectStyle;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.themes.styles.WidgetSettings;

/**
 * A theme as read from assets/themes/*.json by Gson: the JSON keys are the field names. Colours
 * are "#RRGGBB"/"#AARRGGBB" strings or tags of the colors map.
 */
public class AppTheme {

    private String name;
    private boolean light;
    private boolean statusBarLight;

    private String primaryColor;
    private String secondaryColor;
    private String lightColor;
    private String darkColor;
    private String contentColor;
    private String positiveColor;
    private String criticalColor;
    private String warningColor;
    private String themeColor;

    private Map<String, String> colors;
    private Map<String, String> fonts;
    private String[] widgetFonts;
    private Map<String, TextStyle> textStyles;
    private Map<String, ShadowStyle> shadows;

    public Header header;
    public ProjectStyle projectStyle;
    public ProvisioningStyle provisioning;
    public WidgetSettings widgetSettings;
    public WidgetBaseStyle widget;
    public DevicesStyle devices;
    public LoginStyle login;
    public ExportStyle export;
    public BottomBarStyle bottomBar;
    public ScreenStyle widgetBox;

    /**
     * transient keeps it out of JSON reading and writing; getPalette fills it on first use.
     */
    private transient ColorPalette palette;

    public String getName() {
        return name;
    }

    public boolean isSame(String themeName) {
        return TextUtils.equals(name, themeName);
    }

    public boolean isLight() {
        return light;
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    public int parseColor(String color) {
        return parseColor(color, 1f);
    }

    /**
     * alpha (0..1) scales the colour's own alpha. A null or unknown colour is transparent.
     */
    public int parseColor(String color, float alpha) {
        // A name without '#' is looked up once in colors; a missing name becomes null and so
        // transparent.
        if (color != null && !color.startsWith("#") && colors != null) {
            color = colors.get(color);
        }
        if (color == null) {
            return Color.TRANSPARENT;
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as a
        // tag passed through while colors is null.
        int c = Color.parseColor(color);
        // Keeps the RGB bits and replaces the alpha byte with the scaled one: #80FF0000 with alpha
        // 0.5 gives 64, so 0x40FF0000.
        return (c & 0x00FFFFFF) | (Math.round(Color.alpha(c) * alpha) << 24);
    }

    public int parseColor(TextStyle textStyle) {
        // Uses the style's own alpha, so a style whose alpha is 0 yields a fully transparent
        // colour.
        return parseColor(textStyle.getColor(), textStyle.getAlpha());
    }

    public int parseColor(TextStyle textStyle, float alpha) {
        // The given alpha replaces the style's alpha rather than multiplying it.
        return parseColor(textStyle.getColor(), alpha);
    }

    /**
     * Palette entries are stored as 0xRRGGBB numbers; they are made opaque.
     */
    public int parseColor(int rgb) {
        // 0x336699 becomes 0xFF336699.
        return 0xFF000000 | rgb;
    }

    public int getColorByTag(String tag) {
        // A null map or missing tag gives transparent; the value found goes through parseColor
        // again, so it may itself be another tag.
        return parseColor(colors == null ? null : colors.get(tag));
    }

    public int getPrimaryColor() {
        return parseColor(primaryColor);
    }

    public int getSecondaryColor() {
        return parseColor(secondaryColor);
    }

    public int getLightColor() {
        return parseColor(lightColor);
    }

    public int getLightColor(float alpha) {
        return parseColor(lightColor, alpha);
    }

    public int getDarkColor() {
        return parseColor(darkColor);
    }

    public int getDarkColor(float alpha) {
        return parseColor(darkColor, alpha);
    }

    public int getThemeColor() {
        return parseColor(themeColor);
    }

    public int getContentColor() {
        return parseColor(contentColor);
    }

    public int getPositiveColor() {
        return parseColor(positiveColor);
    }

    public int getCriticalColor() {
        return parseColor(criticalColor);
    }

    public int getWarningColor() {
        return parseColor(warningColor);
    }

    /**
     * Font keys ("primary", "regular", ...) map to font family names; an unknown key is taken as
     * a family name itself.
     */
    public String getFont(String key) {
        String font = fonts == null ? null : fonts.get(key);
        // A null map or a missing key returns the key itself, null included.
        return font == null ? key : font;
    }

    public String[] getWidgetFonts() {
        return widgetFonts;
    }

    public TextStyle getTextStyle(String name) {
        // Null for a null map, a null name or an unknown name, so results need a null check.
        return textStyles == null || name == null ? null : textStyles.get(name);
    }

    public ShadowStyle getShadowStyle(String name) {
        return shadows == null || name == null ? null : shadows.get(name);
    }

    public ColorPalette getPalette() {
        if (palette == null) {
            palette = new ColorPalette(this);
        }
        return palette;
    }
}
