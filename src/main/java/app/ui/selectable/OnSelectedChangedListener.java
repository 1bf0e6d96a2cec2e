package app.ui.selectable;

/**
 * Called with the new state after each change made through notifySelectedChanged.
 */
public interface OnSelectedChangedListener {
    void onChanged(boolean selected);
}
