/*
 * Builds the section-to-items maps the menu adapter lists, picking among three fixed catalogues by
 * dashboard type and, for pages, by page type. Each map is a LinkedHashMap keyed by a section
 * title resource, so sections appear in insertion order. Every call creates new item objects,
 * unselected and enabled. itemsFor is the dispatch point; the builders differ in which widget
 * types each section holds and whether the Other and Extra sections exist.
 */
package cc.zenbefen.constructor.widget.adapter.menu;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import app.res2.StringRes;

/**
 * Holds only static builders; nothing is cached, so every call returns new maps and lists that
 * callers may change freely.
 */
public final class WidgetMenuFactory {

    /**
     * The title comes from the widget type itself. WidgetTypeMapper's label is that same string
     * title, not a drawable, so the item has no icon (0).
     */
    private static WidgetMenuItem createItem(WidgetType type) {
        // A new item per call means no two maps share an instance, so selecting an item in one
        // menu never marks it in another; it also means the adapter's reference-based updateItem
        // needs the instance from the map it currently shows.
        return new WidgetMenuItem(
                type.getTitleResId(),
                0,
                type
        );
    }

    /**
     * Only Control and Display sections, with 12 and 10 items, and no joystick, RGB, slope,
     * combined level-slider-switch, input or link types.
     */
    public static LinkedHashMap<Integer, List<WidgetMenuItem>> groupItems() {
        LinkedHashMap<Integer, List<WidgetMenuItem>> sectionItems = new LinkedHashMap<>();

        //Control
        List<WidgetMenuItem> menuItems = new LinkedList<>();

        // List order is row order in the adapter; without a header BUTTON is row 1 and SWITCH row
        // 12.
        menuItems.add(createItem(WidgetType.BUTTON));
        menuItems.add(createItem(WidgetType.STYLED_BUTTON));
        menuItems.add(createItem(WidgetType.ICON_BUTTON));
        menuItems.add(createItem(WidgetType.IMAGE_BUTTON));

        menuItems.add(createItem(WidgetType.SLIDER));
        menuItems.add(createItem(WidgetType.VERTICAL_SLIDER));

        menuItems.add(createItem(WidgetType.STEP_SLIDER));
        menuItems.add(createItem(WidgetType.VERTICAL_STEP_SLIDER));

        menuItems.add(createItem(WidgetType.STEP));
        menuItems.add(createItem(WidgetType.VERTICAL_STEP));

        // LEVEL_SLIDER comes before SWITCH here, the reverse of the other two catalogues.
        menuItems.add(createItem(WidgetType.LEVEL_SLIDER));

        menuItems.add(createItem(WidgetType.SWITCH));
        // The filled list is stored in the map and the variable then points at a new list, so the
        // next section never reuses this one.
        sectionItems.put(StringRes.sectionControl, menuItems);

        //Display
        menuItems = new LinkedList<>();

        // Display here leaves out LCD, TERMINAL, VIDEO, IMAGE and ICON.
        menuItems.add(createItem(WidgetType.DIGIT4_DISPLAY));
        menuItems.add(createItem(WidgetType.LABELED_VALUE_DISPLAY));
        menuItems.add(createItem(WidgetType.LED));

        menuItems.add(createItem(WidgetType.GAUGE));
        menuItems.add(createItem(WidgetType.RADIAL_GAUGE));
        menuItems.add(createItem(WidgetType.ENHANCED_GAUGE));

        menuItems.add(createItem(WidgetType.ENHANCED_GRAPH));

        menuItems.add(createItem(WidgetType.LEVEL_DISPLAY));
        menuItems.add(createItem(WidgetType.VERTICAL_LEVEL_DISPLAY));

        menuItems.add(createItem(WidgetType.GRADIENT_RAMP));
        sectionItems.put(StringRes.sectionDisplay, menuItems);

        return sectionItems;
    }

    /**
     * Four sections: Control 17, Display 15, Other 8 or 9, Extra 4. Matches defaultItems except
     * that TABS depends on the page type and TABLE and WEBHOOK are absent.
     */
    public static LinkedHashMap<Integer, List<WidgetMenuItem>> pageItems(PageType pageType) {
        LinkedHashMap<Integer, List<WidgetMenuItem>> sectionItems = new LinkedHashMap<>();

        //Control
        List<WidgetMenuItem> menuItems = new LinkedList<>();

        menuItems.add(createItem(WidgetType.BUTTON));
        menuItems.add(createItem(WidgetType.STYLED_BUTTON));
        menuItems.add(createItem(WidgetType.ICON_BUTTON));
        menuItems.add(createItem(WidgetType.IMAGE_BUTTON));
        menuItems.add(createItem(WidgetType.SLIDER));
        menuItems.add(createItem(WidgetType.VERTICAL_SLIDER));
        menuItems.add(createItem(WidgetType.STEP_SLIDER));
        menuItems.add(createItem(WidgetType.VERTICAL_STEP_SLIDER));
        menuItems.add(createItem(WidgetType.TWO_AXIS_JOYSTICK));
        menuItems.add(createItem(WidgetType.RGB));
        menuItems.add(createItem(WidgetType.RGB_LIGHT_CONTROL));
        menuItems.add(createItem(WidgetType.STEP));
        menuItems.add(createItem(WidgetType.VERTICAL_STEP));
        menuItems.add(createItem(WidgetType.SLOPE));
        menuItems.add(createItem(WidgetType.SWITCH));
        menuItems.add(createItem(WidgetType.LEVEL_SLIDER));
        menuItems.add(createItem(WidgetType.LEVEL_SLIDER_WITH_SWITCH));

        sectionItems.put(StringRes.sectionControl, menuItems);

        //Display
        menuItems = new LinkedList<>();

        menuItems.add(createItem(WidgetType.DIGIT4_DISPLAY));
        menuItems.add(createItem(WidgetType.LABELED_VALUE_DISPLAY));
        menuItems.add(createItem(WidgetType.LED));
        menuItems.add(createItem(WidgetType.GAUGE));
        menuItems.add(createItem(WidgetType.RADIAL_GAUGE));
        menuItems.add(createItem(WidgetType.ENHANCED_GAUGE));
        menuItems.add(createItem(WidgetType.LCD));
        menuItems.add(createItem(WidgetType.ENHANCED_GRAPH));
        menuItems.add(createItem(WidgetType.TERMINAL));
        menuItems.add(createItem(WidgetType.VIDEO));
        menuItems.add(createItem(WidgetType.LEVEL_DISPLAY));
        menuItems.add(createItem(WidgetType.VERTICAL_LEVEL_DISPLAY));
        menuItems.add(createItem(WidgetType.IMAGE));
        menuItems.add(createItem(WidgetType.GRADIENT_RAMP));
        menuItems.add(createItem(WidgetType.ICON));

        sectionItems.put(StringRes.sectionDisplay, menuItems);

        //Other
        menuItems = new LinkedList<>();

        // TABS is offered only on WIDGET pages; any other page type, null included, leaves it out
        // and Other starts at MENU.
        if (pageType == PageType.WIDGET) {
            menuItems.add(createItem(WidgetType.TABS));
        }
        menuItems.add(createItem(WidgetType.MENU));
        menuItems.add(createItem(WidgetType.MAP));
        menuItems.add(createItem(WidgetType.TEXT_INPUT));
        menuItems.add(createItem(WidgetType.NUMBER_INPUT));
        menuItems.add(createItem(WidgetType.TIME_INPUT));
        menuItems.add(createItem(WidgetType.SEGMENTED_CONTROL));
        menuItems.add(createItem(WidgetType.ICON_SEGMENTED_CONTROL));
        menuItems.add(createItem(WidgetType.TEXT));

        sectionItems.put(StringRes.sectionOther, menuItems);

        //Extra
        menuItems = new LinkedList<>();

        // Extra here has no WEBHOOK, unlike defaultItems.
        menuItems.add(createItem(WidgetType.PLAYER));
        menuItems.add(createItem(WidgetType.LINK_BUTTON));
        menuItems.add(createItem(WidgetType.LINK_IMAGE_BUTTON));
        menuItems.add(createItem(WidgetType.ALIAS_NAME));
        sectionItems.put(StringRes.sectionExtra, menuItems);

        return sectionItems;
    }

    /**
     * Largest catalogue: Control 17, Display 15, Other 10, Extra 5, so 47 items; in the adapter
     * that adds 4 title rows and the trailing row for 52 rows, or 53 with a header.
     */
    public static LinkedHashMap<Integer, List<WidgetMenuItem>> defaultItems() {
        LinkedHashMap<Integer, List<WidgetMenuItem>> sectionItems = new LinkedHashMap<>();

        //Control
        List<WidgetMenuItem> menuItems = new LinkedList<>();

        menuItems.add(createItem(WidgetType.BUTTON));
        menuItems.add(createItem(WidgetType.STYLED_BUTTON));
        menuItems.add(createItem(WidgetType.ICON_BUTTON));
        menuItems.add(createItem(WidgetType.IMAGE_BUTTON));
        menuItems.add(createItem(WidgetType.SLIDER));
        menuItems.add(createItem(WidgetType.VERTICAL_SLIDER));
        menuItems.add(createItem(WidgetType.STEP_SLIDER));
        menuItems.add(createItem(WidgetType.VERTICAL_STEP_SLIDER));
        menuItems.add(createItem(WidgetType.TWO_AXIS_JOYSTICK));
        menuItems.add(createItem(WidgetType.RGB));
        menuItems.add(createItem(WidgetType.RGB_LIGHT_CONTROL));
        menuItems.add(createItem(WidgetType.STEP));
        menuItems.add(createItem(WidgetType.VERTICAL_STEP));
        menuItems.add(createItem(WidgetType.SLOPE));
        menuItems.add(createItem(WidgetType.SWITCH));
        menuItems.add(createItem(WidgetType.LEVEL_SLIDER));
        menuItems.add(createItem(WidgetType.LEVEL_SLIDER_WITH_SWITCH));

        sectionItems.put(StringRes.sectionControl, menuItems);

        //Display
        menuItems = new LinkedList<>();

        menuItems.add(createItem(WidgetType.DIGIT4_DISPLAY));
        menuItems.add(createItem(WidgetType.LABELED_VALUE_DISPLAY));
        menuItems.add(createItem(WidgetType.LED));
        menuItems.add(createItem(WidgetType.GAUGE));
        menuItems.add(createItem(WidgetType.RADIAL_GAUGE));
        menuItems.add(createItem(WidgetType.ENHANCED_GAUGE));
        menuItems.add(createItem(WidgetType.LCD));
        menuItems.add(createItem(WidgetType.ENHANCED_GRAPH));
        menuItems.add(createItem(WidgetType.TERMINAL));
        menuItems.add(createItem(WidgetType.VIDEO));
        menuItems.add(createItem(WidgetType.LEVEL_DISPLAY));
        menuItems.add(createItem(WidgetType.VERTICAL_LEVEL_DISPLAY));
        menuItems.add(createItem(WidgetType.IMAGE));
        menuItems.add(createItem(WidgetType.GRADIENT_RAMP));
        menuItems.add(createItem(WidgetType.ICON));

        sectionItems.put(StringRes.sectionDisplay, menuItems);

        //Other
        menuItems = new LinkedList<>();

        // TABS is unconditional here, whatever the page type.
        menuItems.add(createItem(WidgetType.TABS));
        menuItems.add(createItem(WidgetType.MENU));
        menuItems.add(createItem(WidgetType.MAP));
        menuItems.add(createItem(WidgetType.TEXT_INPUT));
        menuItems.add(createItem(WidgetType.NUMBER_INPUT));
        menuItems.add(createItem(WidgetType.TIME_INPUT));
        menuItems.add(createItem(WidgetType.SEGMENTED_CONTROL));
        menuItems.add(createItem(WidgetType.ICON_SEGMENTED_CONTROL));
        menuItems.add(createItem(WidgetType.TEXT));
        // TABLE appears only in this catalogue.
        menuItems.add(createItem(WidgetType.TABLE));

        sectionItems.put(StringRes.sectionOther, menuItems);

        //Extra
        menuItems = new LinkedList<>();

        menuItems.add(createItem(WidgetType.PLAYER));
        menuItems.add(createItem(WidgetType.LINK_BUTTON));
        menuItems.add(createItem(WidgetType.LINK_IMAGE_BUTTON));
        menuItems.add(createItem(WidgetType.ALIAS_NAME));
        // WEBHOOK appears only in this catalogue.
        menuItems.add(createItem(WidgetType.WEBHOOK));

        sectionItems.put(StringRes.sectionExtra, menuItems);

        return sectionItems;
    }

    /**
     * pageType matters only for PAGE; GROUP and the fallback ignore it.
     */
    public static LinkedHashMap<Integer, List<WidgetMenuItem>> itemsFor(DashBoardType type, PageType pageType) {
        // Handled before the switch because switching on a null enum reference throws
        // NullPointerException.
        if (type == null) {
            return defaultItems();
        }

        switch (type) {
            case PAGE: {
                return pageItems(pageType);
            }
            case GROUP: {
                return groupItems();
            }
            // Any other dashboard type gets the full default catalogue.
            default:
                return defaultItems();
        }
    }

}
