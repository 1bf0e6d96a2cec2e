/*
 * Supplies items by index for an adapter's setItems, which reads indexes 0 to getCount()-1.
 */
package app.ui.adapter;

public interface TileSource {

    int getCount();

    TileItem getItem(int position);

}
