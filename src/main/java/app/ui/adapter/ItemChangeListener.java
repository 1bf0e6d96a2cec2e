/*
 * Reports a removed tile with its former position and the adapter's new item count.
 */
package app.ui.adapter;

public interface ItemChangeListener {
    void onItemRemoved(TileItem item, int position, int count);
}
