/*
 * Writes labels by position straight into the list it was given, without notifying any adapter.
 */
package app.ui.adapter;

import java.util.ArrayList;

public class ItemTextEditor {

    private final ArrayList<TileItem> items;

    public ItemTextEditor(ArrayList<TileItem> items) {
        this.items = items;
    }

    public void setItemLabel(int position, String label) {
        items.get(position).label = label;
    }

}
