/*
 * A mutable list entry with a number and a label; Lombok adds an empty constructor beside the
 * two-field one.
 */
package app.ui.adapter;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public final class TileItem {

    public int number;
    public String label;

    public TileItem(int number, String label) {
        this.number = number;
        this.label = label;
    }

}
