/*
 * Orders copies of tile and tile-template lists, leaving the input lists as they are.
 * getSortedTiles compares device ids for the two creation sorts and device names for every other
 * type, while getSortedTileTemplates always compares template names. Descending orders come from
 * reversing the ascending result.
 */
package com.zenbefen.android.model.widget.weltera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Order of the tile list: by device name, by device creation (the device id grows with it) or by
 * template name.
 */
public enum SortType {
    DEVICE_NAME_ASC,
    DEVICE_NAME_DESC,
    DEVICE_CREATED_ASC,
    DEVICE_CREATED_DESC,
    TEMPLATE_NAME_ASC,
    TEMPLATE_NAME_DESC;

    private static int compareNames(String a, String b) {
        // Null names sort as empty strings, so before any other name: "b", null, "A" comes out as
        // null, "A", "b".
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }

    public static ArrayList<Tile> getSortedTiles(ArrayList<Tile> tiles, SortType sortType) {
        ArrayList<Tile> result = new ArrayList<>(tiles);
        Comparator<Tile> comparator;
        switch (sortType) {
            case DEVICE_CREATED_ASC:
            case DEVICE_CREATED_DESC:
                comparator = Comparator.comparingInt(Tile::getDeviceId);
                break;
            default:
                // Reached by both device-name types and both template-name types; only
                // DEVICE_NAME_DESC is reversed below, so TEMPLATE_NAME_DESC gives ascending device
                // names.
                comparator = (a, b) -> compareNames(a.getDeviceName(), b.getDeviceName());
        }
        Collections.sort(result, comparator);
        if (sortType == DEVICE_NAME_DESC || sortType == DEVICE_CREATED_DESC) {
            // Reversing after the sort also reverses the order of tiles with equal keys.
            Collections.reverse(result);
        }
        return result;
    }

    public static ArrayList<TileTemplate> getSortedTileTemplates(ArrayList<TileTemplate> templates, SortType sortType) {
        ArrayList<TileTemplate> result = new ArrayList<>(templates);
        Collections.sort(result, (a, b) -> compareNames(a.getName(), b.getName()));
        // Every other type leaves the templates in ascending order.
        if (sortType == TEMPLATE_NAME_DESC) {
            Collections.reverse(result);
        }
        return result;
    }
}
