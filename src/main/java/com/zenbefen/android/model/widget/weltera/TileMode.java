/*
 * Lists the tile looks; each ties a TileTemplate subclass to a title string resource, a
 * description and the tap interactions the look allows. find turns a stored name into a mode with
 * a fallback, and isFullWidth marks the look that fills a row. The order of the varargs
 * interactions is kept as given.
 */
package com.zenbefen.android.model.widget.weltera;

import com.zenbefen.android.model.widget.weltera.tiles.ButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ImageTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;

import app.base.AppStrings;

/**
 * Look of a device tile; the JSON "mode" selects the template class.
 */
public enum TileMode {
    PAGE(PageTileTemplate.class, AppStrings.tile_mode_page, "Shows one value; a tap opens the device dashboard.", Interaction.PAGE),
    BUTTON(ButtonTileTemplate.class, AppStrings.tile_mode_button, "Switches the device on and off.", Interaction.BUTTON, Interaction.PAGE),
    ICON_BUTTON(IconButtonTileTemplate.class, AppStrings.tile_mode_icon_button, "Switches the device on and off, with an icon.", Interaction.BUTTON, Interaction.PAGE),
    /**
     * DIMMER and LEVEL share DimmerTileTemplate, so the class alone does not tell them apart;
     * TileTemplateFactory.create therefore sets the mode on the new instance after constructing
     * it.
     */
    DIMMER(DimmerTileTemplate.class, AppStrings.tile_mode_dimmer, "Sets a level step by step.", Interaction.STEP, Interaction.PAGE),
    LEVEL(DimmerTileTemplate.class, AppStrings.tile_mode_level, "Sets a level with a slider.", Interaction.LEVEL, Interaction.PAGE),
    /**
     * The only mode offering three interactions: step, level and page.
     */
    ICON_DIMMER(IconDimmerTileTemplate.class, AppStrings.tile_mode_icon_dimmer, "Sets a level, with an icon.", Interaction.STEP, Interaction.LEVEL, Interaction.PAGE),
    COLOR_BRIGHTNESS(ColorBrightnessTileTemplate.class, AppStrings.tile_mode_color_brightness, "Sets colour and brightness of a light.", Interaction.PAGE),
    LABELS(LabelsTileTemplate.class, AppStrings.tile_mode_labels, "Shows up to three values and a switch.", Interaction.PAGE),
    IMAGE(ImageTileTemplate.class, AppStrings.tile_mode_image, "Shows the product image.", Interaction.PAGE);

    /** Modes offered when a template is made. */
    public static final TileMode[] SUPPORTED = values();

    private final Class<? extends TileTemplate> templateClass;
    private final int title;
    private final String description;
    /**
     * Holds the varargs array as passed, in the order the constant lists it.
     */
    private final Interaction[] interactions;

    TileMode(Class<? extends TileTemplate> templateClass, int title, String description, Interaction... interactions) {
        this.templateClass = templateClass;
        this.title = title;
        this.description = description;
        this.interactions = interactions;
    }

    /** Unknown or null names give PAGE. */
    public static TileMode find(String name) {
        for (TileMode mode : values()) {
            // The exact constant name must match, case included; null and unknown names fall back
            // to PAGE.
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return PAGE;
    }

    public Class<? extends TileTemplate> getTemplateClass() {
        return templateClass;
    }

    public int getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Interaction[] getInteractions() {
        // Returns the mode's own array rather than a copy, so writing into it changes that mode
        // for every caller.
        return interactions;
    }

    /** Tiles that take a whole row. */
    public boolean isFullWidth() {
        // Only LABELS fills a row; every other mode, IMAGE included, does not.
        return this == LABELS;
    }
}
