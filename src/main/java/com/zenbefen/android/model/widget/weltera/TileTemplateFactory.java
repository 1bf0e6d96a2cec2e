package com.zenbefen.android.model.widget.weltera;

import cc.zenbefen.themes.AppTheme;
import com.zenbefen.android.model.datastream.DataStream;

/**
 * Makes tile templates of the class their mode asks for.
 */
public final class TileTemplateFactory {

    private TileTemplateFactory() {
    }

    /** A new template of this mode with the next free id of the project. */
    public static TileTemplate createByMode(WelteRa welteRa, TileMode mode, AppTheme theme) {
        TileTemplate template = create(mode);
        int id = 1;
        for (TileTemplate existing : welteRa.getTemplates()) {
            id = Math.max(id, existing.getId() + 1);
        }
        template.setId(id);
        // One stream per value the mode's editor shows: labels 4, colour and brightness 3, else 1.
        DataStream[] streams = new DataStream[mode == TileMode.LABELS ? 4 : mode == TileMode.COLOR_BRIGHTNESS ? 3 : 1];
        for (int i = 0; i < streams.length; i++) {
            streams[i] = new DataStream();
        }
        template.setDataStreams(streams);
        // Its colours are the theme's: text and icons readable on the theme's tiles.
        template.initTheme(theme.isLight() ? theme.getDarkColor() : theme.getLightColor(),
                theme.isLight() ? theme.getLightColor() : theme.getDarkColor(), theme.getPrimaryColor());
        return template;
    }

    /** A copy of the same class, id included. */
    public static TileTemplate createCopy(TileTemplate source) {
        TileTemplate template = create(source.getMode());
        template.copy(source);
        template.setId(source.getId());
        return template;
    }

    static TileTemplate create(TileMode mode) {
        try {
            TileTemplate template = mode.getTemplateClass().getDeclaredConstructor().newInstance();
            template.setMode(mode);
            return template;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(mode.name(), e);
        }
    }
}
