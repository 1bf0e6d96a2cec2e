package cc.zenbefen.dashboard.views.weltera;

/**
 * Reports a tile's new selection state.
 */
public interface OnTileSelectedListener {

    /**
     * Called when the selection state of a tile changes.
     *
     * @param tile the tile
     * @param on   the new selection state
     */
    void onTileSelected(BaseTileLayout tile, boolean on);

}
