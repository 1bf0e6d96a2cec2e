package cc.zenbefen.dashboard.views.weltera;

/**
 * Receives values produced by a tile. Same signature as OnLabelValueListener.
 */
interface OnTileValueListener {

    /**
     * Called when a tile produces a new value for one of its data streams.
     *
     * @param deviceId     device of the tile
     * @param dataStreamId data stream of the tile
     * @param newDataValue new data value for datastream
     */
    void onValueChanged(int deviceId, int dataStreamId, String newDataValue);

}
