/*
 * Keeps per-profile dashboard layout settings and dev-mode settings in memory, and stores them as
 * JSON in SharedPreferences. setProfileId and setReversed choose which entry getTiles and
 * getDevModeSettings return, and a missing entry is created empty on first access. load replaces
 * each map only when its stored JSON parses to a non-null value, and save writes both maps to an
 * editor. Both use a Gson built with SparseArray adapters for the nested types. applyGraphSettings
 * copies the saved graph period and stream visibility onto the enhanced graph widgets of a list.
 */
package app.widget.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import app.gson.SparseArrayClassAdapter;
import app.gson.SparseIntArrayAdapter;
import logging.Logger2;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class DashboardCache {

    /**
     * Key used for both maps. It is 0 until setProfileId is called.
     */
    private int profileId;
    private boolean reversed;
    /**
     * Tile settings keyed by profile id, with entries for the reversed mode kept under the negated
     * id.
     */
    private SparseArray<TileSettings> tiles;
    /**
     * Dev-mode settings keyed by the plain profile id. The reversed flag does not affect this key.
     */
    private SparseArray<DevModeSettings> devModeSettings;

    public DashboardCache() {
        this.profileId = 0;
        this.reversed = false;

        this.tiles = new SparseArray<>();
        this.devModeSettings = new SparseArray<>();
    }

    private Gson createGson() {
        // Type tokens for the nested map and graph fields of TileSettings. Each token gets its own
        // adapter, built on an inner Gson that handles the inner SparseArray.
        Type classMapType = new TypeToken<SparseArray<SparseArray<MapPosition>>>() { }.getType();
        Type classGraphType = new TypeToken<SparseArray<SparseArray<GraphState>>>() { }.getType();

        // This Gson is passed to the TileSettings adapter below, so that the nested SparseArray
        // fields inside each TileSettings can be read and written.
        Gson mapsAdapterFactory =
                new GsonBuilder()
                        .registerTypeAdapter(new TypeToken<SparseArray<MapPosition>>() { }.getType(), new SparseArrayClassAdapter<MapPosition>(MapPosition.class))
                        .registerTypeAdapter(new TypeToken<SparseArray<GraphState>>() { }.getType(), new SparseArrayClassAdapter<GraphState>(GraphState.class))
                        .registerTypeAdapter(classMapType, new SparseArrayClassAdapter<SparseArray>(new GsonBuilder()
                                .registerTypeAdapter(SparseArray.class, new SparseArrayClassAdapter<MapPosition>(MapPosition.class)).create(), SparseArray.class))
                        .registerTypeAdapter(classGraphType, new SparseArrayClassAdapter<SparseArray>(new GsonBuilder()
                                .registerTypeAdapter(SparseArray.class, new SparseArrayClassAdapter<GraphState>(GraphState.class)).create(), SparseArray.class))
                        .create();

        return new GsonBuilder()
                .registerTypeAdapter(SparseIntArray.class, new SparseIntArrayAdapter())
                .registerTypeAdapter(new TypeToken<SparseArray<TileSettings>>() { }.getType(), new SparseArrayClassAdapter<TileSettings>(mapsAdapterFactory, TileSettings.class))
                .registerTypeAdapter(new TypeToken<SparseArray<DevModeSettings>>() { }.getType(), new SparseArrayClassAdapter<DevModeSettings>(DevModeSettings.class))
                .create();
    }

    public void clearTiles() {
        this.tiles.clear();
    }

    public DevModeSettings getDevModeSettings() {
        // A missing entry is created and stored, so the returned object can be changed in place
        // and is included in the next save.
        DevModeSettings devModeSettings = this.devModeSettings.get(profileId);
        if (devModeSettings == null) {
            devModeSettings = new DevModeSettings();
            this.devModeSettings.put(profileId, devModeSettings);
        }
        return devModeSettings;
    }

    public TileSettings getTiles() {
        // reversed mode keeps its settings under the negated profile id
        int id = reversed ? -profileId : profileId;
        // Example: profile 7 reads key -7 when reversed and key 7 otherwise. A missing key gets a
        // new empty TileSettings, which is stored in place.
        TileSettings tileSettings = tiles.get(id);
        if (tileSettings == null) {
            tileSettings = new TileSettings();
            tiles.put(id, tileSettings);
        }
        return tileSettings;
    }

    public void applyGraphSettings(@NonNull WidgetList widgets, int deviceId, @NonNull DashBoardType dashBoardType) {
        TileSettings tileSettings = getTiles();
        // Only ENHANCED_GRAPH widgets are touched, and each of them is cast to SuperGraph.
        for (Widget widget : widgets.getWidgetsByType(WidgetType.ENHANCED_GRAPH)) {
            SuperGraph superGraph = (SuperGraph) widget;
            // getGraph creates an empty GraphState when none exists. A widget seen for the first
            // time therefore gets setFirstPeriod, and all of its streams become visible.
            GraphState graphState = tileSettings.getGraph(dashBoardType, deviceId, widget.getId());

            GraphPeriod period = graphState.getPeriod();
            if (period != null) {
                superGraph.checkAndSetPeriod(period);
            } else {
                superGraph.setFirstPeriod();
            }

            // Streams are matched to saved visibility by position. An index with no saved entry
            // defaults to visible.
            int i = 0;
            for (GraphDataStream graphDataStream : superGraph.getDataStreams()) {
                graphDataStream.setVisible(graphState.isStreamVisible(i));
                i++;
            }
        }
    }

    public void load(SharedPreferences sharedPreferences) {
        Gson gson = createGson();
        String json;

        json = sharedPreferences.getString("app_cache_tiles", null);
        // A null or empty string leaves the current map in place.
        if (!TextUtils.isEmpty(json)) {
            try {
                Type mapsType = new TypeToken<SparseArray<TileSettings>>() { }.getType();
                // Any parse failure is swallowed, and the map already held is kept.
                SparseArray<TileSettings> tiles = gson.fromJson(json, mapsType);
                if (tiles != null) {
                    this.tiles = tiles;
                }
            } catch (Throwable throwable) {
                //no-op
            }
        }

        json = sharedPreferences.getString("app_cache_dev_mode", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                Type mapsType = new TypeToken<SparseArray<DevModeSettings>>() { }.getType();
                SparseArray<DevModeSettings> devMode = gson.fromJson(json, mapsType);
                if (devMode != null) {
                    this.devModeSettings = devMode;
                }
            } catch (Throwable throwable) {
                //no-op
            }
        }
    }

    public void save(SharedPreferences.Editor editor) {
        // A new Gson is built for each load and each save.
        Gson gson = createGson();

        try {
            // Both keys go onto the caller's editor. The caller must commit or apply it before
            // anything is persisted.
            editor
                    .putString("app_cache_tiles", gson.toJson(tiles, new TypeToken<SparseArray<TileSettings>>() { }.getType()))
                    .putString("app_cache_dev_mode", gson.toJson(devModeSettings, new TypeToken<SparseArray<DevModeSettings>>() { }.getType()));
        } catch (Throwable throwable) {
            // If the second toJson throws, the tiles string has already been put on the editor.
            Logger2.getLoggerFactory().getLogger("DashboardCache").error("save", throwable);
        }
    }

    public void setReversed(boolean reversed) {
        // Affects only which tiles entry getTiles uses. Dev-mode settings ignore this flag.
        this.reversed = reversed;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

}
