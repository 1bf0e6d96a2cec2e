package cc.zenbefen.dashboard.views.weltera;

/**
 * Receives switch values from LabelsTileViewHolder. Same signature as OnTileValueListener.
 */
interface OnLabelValueListener {

    /**
     * Called when a tile produces a new value for one of its data streams.
     *
     * @param deviceId     device of the tile
     * @param dataStreamId data stream of the tile
     * @param newDataValue new data value for datastream
     */
    void onValueChanged(int deviceId, int dataStreamId, String newDataValue);

}
