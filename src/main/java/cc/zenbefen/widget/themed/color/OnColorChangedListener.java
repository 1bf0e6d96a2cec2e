/*
 * Receives the picked color and the index of its child in the picker.
 */
package cc.zenbefen.widget.themed.color;

public interface OnColorChangedListener {
    void onColorChanged(int color, int idx);
}
