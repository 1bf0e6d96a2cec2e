/*
 * Holds the layout settings of one dashboard profile: tile and group grid sizes, plus sparse maps
 * of map positions, graph states, per-target int settings and per-widget extras. Every map field
 * starts null and is created lazily by a private getOrCreate helper on its first read or write. As
 * a result, getters never return null, and reading a missing entry also inserts an empty one.
 * Group settings and extras share the tile maps by storing a group under its negated id. getMap
 * and getGraph choose between the tile and group maps by dashboard type.
 */
package app.widget.cache;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zenbefen.android.model.enums.DashBoardType;

public class TileSettings {

    /**
     * Grid sizes start at 0 and change only through their setters.
     */
    private int tileColumns;
    private int tileRows;

    private int groupColumns;
    private int groupRows;

    /**
     * The outer key is the device or group id, and the inner key is the widget id. These fields
     * are null until first accessed.
     */
    private SparseArray<SparseArray<MapPosition>> tileMaps;
    private SparseArray<SparseArray<MapPosition>> groupMaps;
    private SparseArray<SparseArray<GraphState>> tileGraphs;
    private SparseArray<SparseArray<GraphState>> groupGraphs;
    /**
     * Extra int values keyed by widget id for each target. Group targets use the negated group id.
     */
    private SparseArray<SparseIntArray> extras;
    /**
     * One int per target, with device ids stored as given and group ids negated.
     */
    private SparseIntArray settings;

    public TileSettings() {
        this.tileColumns = 0;
        this.tileRows = 0;

        this.groupColumns = 0;
        this.groupRows = 0;
    }

    private SparseArray<MapPosition> getOrCreateTileMaps(int deviceId) {
        // When the outer map is missing, it is created together with the inner map for deviceId,
        // and that inner map is returned already stored.
        SparseArray<SparseArray<MapPosition>> tileMaps = this.tileMaps;
        if (tileMaps == null) {
            this.tileMaps = new SparseArray<>();
            SparseArray<MapPosition> mapPosition = new SparseArray<>();
            this.tileMaps.put(deviceId, mapPosition);
            return mapPosition;
        }

        // Otherwise an existing inner map is reused, and a missing one is created and stored
        // before it is returned.
        SparseArray<MapPosition> mapPosition = tileMaps.get(deviceId);
        if (mapPosition != null) {
            return mapPosition;
        }

        mapPosition = new SparseArray<>();
        tileMaps.put(deviceId, mapPosition);
        return mapPosition;
    }

    /**
     * Returns the stored MapPosition for the device and widget pair. When absent, it inserts a new
     * one with a null center and zero zoom and bearing.
     */
    private MapPosition getOrCreateTileMap(int deviceId, int widgetId) {
        SparseArray<MapPosition> map = getOrCreateTileMaps(deviceId);
        MapPosition mapPosition = map.get(widgetId);
        if (mapPosition != null) {
            return mapPosition;
        }

        mapPosition = new MapPosition();
        map.put(widgetId, mapPosition);
        return mapPosition;
    }

    /**
     * Same lazy creation as getOrCreateTileMaps, applied to groupMaps.
     */
    private SparseArray<MapPosition> getOrCreateGroupMaps(int groupId) {
        SparseArray<SparseArray<MapPosition>> groupMaps = this.groupMaps;
        if (groupMaps == null) {
            this.groupMaps = new SparseArray<>();
            SparseArray<MapPosition> mapPosition = new SparseArray<>();
            this.groupMaps.put(groupId, mapPosition);
            return mapPosition;
        }

        SparseArray<MapPosition> mapPosition = groupMaps.get(groupId);
        if (mapPosition != null) {
            return mapPosition;
        }

        mapPosition = new SparseArray<>();
        groupMaps.put(groupId, mapPosition);
        return mapPosition;
    }

    private MapPosition getOrCreateGroupMap(int groupId, int widgetId) {
        SparseArray<MapPosition> map = getOrCreateGroupMaps(groupId);
        MapPosition mapPosition = map.get(widgetId);
        if (mapPosition != null) {
            return mapPosition;
        }

        mapPosition = new MapPosition();
        map.put(widgetId, mapPosition);
        return mapPosition;
    }

    /**
     * Same lazy creation as the map helpers, applied to groupGraphs.
     */
    private SparseArray<GraphState> getOrCreateGroupGraphs(int groupId) {
        SparseArray<SparseArray<GraphState>> groupGraphs = this.groupGraphs;
        if (groupGraphs == null) {
            this.groupGraphs = new SparseArray<>();
            SparseArray<GraphState> graphState = new SparseArray<>();
            this.groupGraphs.put(groupId, graphState);
            return graphState;
        }

        SparseArray<GraphState> graphState = groupGraphs.get(groupId);
        if (graphState != null) {
            return graphState;
        }

        graphState = new SparseArray<>();
        groupGraphs.put(groupId, graphState);
        return graphState;
    }

    /**
     * Returns the stored GraphState or inserts a new one with no period and all streams visible.
     */
    private GraphState getOrCreateGroupGraph(int groupId, int widgetId) {
        SparseArray<GraphState> map = getOrCreateGroupGraphs(groupId);
        GraphState graphState = map.get(widgetId);
        if (graphState != null) {
            return graphState;
        }

        graphState = new GraphState();
        map.put(widgetId, graphState);
        return graphState;
    }

    /**
     * Same lazy creation, applied to tileGraphs.
     */
    private SparseArray<GraphState> getOrCreateTileGraphs(int deviceId) {
        SparseArray<SparseArray<GraphState>> tileGraphs = this.tileGraphs;
        if (tileGraphs == null) {
            this.tileGraphs = new SparseArray<>();
            SparseArray<GraphState> graphState = new SparseArray<>();
            this.tileGraphs.put(deviceId, graphState);
            return graphState;
        }

        SparseArray<GraphState> graphState = tileGraphs.get(deviceId);
        if (graphState != null) {
            return graphState;
        }

        graphState = new SparseArray<>();
        tileGraphs.put(deviceId, graphState);
        return graphState;
    }

    private GraphState getOrCreateTileGraph(int deviceId, int widgetId) {
        SparseArray<GraphState> map = getOrCreateTileGraphs(deviceId);
        GraphState graphState = map.get(widgetId);
        if (graphState != null) {
            return graphState;
        }

        graphState = new GraphState();
        map.put(widgetId, graphState);
        return graphState;
    }

    /**
     * Lazily creates both the extras map and the inner SparseIntArray for deviceId. Callers pass a
     * negated id for groups.
     */
    private SparseIntArray getOrCreateExtras(int deviceId) {
        SparseArray<SparseIntArray> extras = this.extras;
        if (extras == null) {
            this.extras = new SparseArray<>();
            SparseIntArray extra = new SparseIntArray();
            this.extras.put(deviceId, extra);
            return extra;
        }

        SparseIntArray extra = extras.get(deviceId);
        if (extra != null) {
            return extra;
        }

        extra = new SparseIntArray();
        extras.put(deviceId, extra);
        return extra;
    }

    /**
     * Creates the settings array on first use. After that, the same instance is returned.
     */
    private SparseIntArray getOrCreateSettings() {
        SparseIntArray settings = this.settings;
        if (settings == null) {
            this.settings = new SparseIntArray();
            return this.settings;
        }
        return settings;
    }

    public MapPosition getMapPosition(DashBoardType dashBoardType, int targetId, int widgetId) {
        // GROUP reads groupMaps under targetId, and any other type reads the tile maps under
        // targetId.
        return dashBoardType == DashBoardType.GROUP ? getOrCreateGroupMap(targetId, widgetId) : getOrCreateTileMap(targetId, widgetId);
    }

    public GraphState getGraphState(DashBoardType dashBoardType, int targetId, int widgetId) {
        // GROUP reads groupGraphs under targetId, and any other type reads the tile graphs under
        // targetId.
        return dashBoardType == DashBoardType.GROUP ? getOrCreateGroupGraph(targetId, widgetId) : getOrCreateTileGraph(targetId, widgetId);
    }

    public void putTileSetting(int deviceId, int value) {
        getOrCreateSettings().put(deviceId, value);
    }

    public void putTileExtra(int deviceId, int key, int value) {
        getOrCreateExtras(deviceId).put(key, value);
    }

    public int getGroupRows() {
        return groupRows;
    }

    public int getGroupColumns() {
        return groupColumns;
    }

    public int getGroupSetting(int groupId) {
        // A missing entry reads as -1. Example: group 3 reads key -3.
        return getOrCreateSettings().get(-groupId, -1);
    }

    public int getGroupExtra(int groupId, int widgetId) {
        // Group extras are kept in the extras map under the negated group id, and a missing widget
        // reads 0.
        SparseIntArray extras = getOrCreateExtras(-groupId);
        return extras.get(widgetId, 0);
    }

    // group dashboards share the tile storage under the negated id
    public MapPosition getMap(DashBoardType dashBoardType, int deviceId, int widgetId) {
        if (dashBoardType == DashBoardType.TILE) {
            return getOrCreateTileMap(deviceId, widgetId);
        } else if (dashBoardType == DashBoardType.GROUP) {
            // Example: GROUP with id 4 reads the tile map entry stored under -4.
            return getOrCreateTileMap(-deviceId, widgetId);
        }
        // Reached only for types other than TILE and GROUP. These use groupMaps under the plain
        // id.
        return getOrCreateGroupMap(deviceId, widgetId);
    }

    // group dashboards share the tile storage under the negated id
    public GraphState getGraph(DashBoardType dashBoardType, int deviceId, int widgetId) {
        if (dashBoardType == DashBoardType.TILE) {
            return getOrCreateTileGraph(deviceId, widgetId);
        } else if (dashBoardType == DashBoardType.GROUP) {
            // Example: GROUP with id 4 reads the tile graph entry stored under -4.
            return getOrCreateTileGraph(-deviceId, widgetId);
        }
        // Reached only for types other than TILE and GROUP. These use groupGraphs under the plain
        // id.
        return getOrCreateGroupGraph(deviceId, widgetId);
    }

    public int getTileRows() {
        return tileRows;
    }

    public int getTileColumns() {
        return tileColumns;
    }

    public int getTileSetting(int deviceId) {
        // A missing device reads -1, the same default as getGroupSetting.
        return getOrCreateSettings().get(deviceId, -1);
    }

    public int getTileExtra(int deviceId, int widgetId) {
        // Calling this inserts an empty extras entry for deviceId if none exists, and a missing
        // widget reads 0.
        SparseIntArray extras = getOrCreateExtras(deviceId);
        return extras.get(widgetId, 0);
    }

    public void setGroupRows(int groupRows) {
        this.groupRows = groupRows;
    }

    public void setGroupColumns(int groupColumns) {
        this.groupColumns = groupColumns;
    }

    public void setGroupSetting(int groupId, int settings) {
        // Stores the value under -groupId, the key that getGroupSetting reads back.
        getOrCreateSettings().put(-groupId, settings);
    }

    public void setGroupExtra(int groupId, int widgetId, int extra) {
        // Writes to the same extras entry under -groupId that getGroupExtra reads.
        SparseIntArray extras = getOrCreateExtras(-groupId);
        extras.put(widgetId, extra);
    }

    public void setTileRows(int tileRows) {
        this.tileRows = tileRows;
    }

    public void setTileColumns(int tileColumns) {
        this.tileColumns = tileColumns;
    }

}
