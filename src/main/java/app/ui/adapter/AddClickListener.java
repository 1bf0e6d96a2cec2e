package app.ui.adapter;

/**
 * Told when the "add" item at the end of a list is clicked.
 */
public interface AddClickListener {
    void onAddClick();
}
