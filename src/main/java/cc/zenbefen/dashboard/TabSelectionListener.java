/*
 * Callback interface; implementers receive the id of the tab that was just selected.
 */
package cc.zenbefen.dashboard;

public interface TabSelectionListener {
    void onTabSelected(int id);
}
