/*
 * Callback pair reporting a new text value or a new checked state.
 */
package cc.zenbefen.widget.block;

public interface BlockListener {

    void onTextChanged(String text);

    void onFlagChanged(boolean checked);
}
