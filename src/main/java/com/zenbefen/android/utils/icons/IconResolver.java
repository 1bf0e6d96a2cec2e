package com.zenbefen.android.utils.icons;

import com.zenbefen.android.model.additional.Icon;

/**
 * Turns an icon value into what is drawn: a glyph of the icon font for an icon name (its symbol
 * from the loaded icon table; a value of one character is a glyph already; any other name draws
 * PLACEHOLDER), or a loadable URL for an image value (see IconManager.getIconUrl).
 */
public final class IconResolver {

    /** One solid square, drawn for an icon name that the icon table does not know. */
    static final String PLACEHOLDER = "\u25A0";

    private static final IconResolver INSTANCE = new IconResolver();

    private IconResolver() {
    }

    public static IconResolver getInstance() {
        return INSTANCE;
    }

    public static String resolve(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        if (IconManager.Icon2.isImageUri(value)) {
            return IconManager.getInstance().getIconUrl(value);
        }
        Icon[] icons = IconCache.getLoaded();
        if (icons != null) {
            for (Icon icon : icons) {
                if (icon.getLigatures() != null) {
                    for (String ligature : icon.getLigatures()) {
                        if (value.equals(ligature)) {
                            return icon.getSymbol();
                        }
                    }
                }
            }
        }
        return value.codePointCount(0, value.length()) == 1 ? value : PLACEHOLDER;
    }
}
