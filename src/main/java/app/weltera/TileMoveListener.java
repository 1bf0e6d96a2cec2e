package app.weltera;

/**
 * Notified with both positions when an item is reordered.
 */
public interface TileMoveListener {
    /**
     * Called when an item is moved from one position to another.
     */
    void onItemMoved(int fromPosition, int toPosition);
}
