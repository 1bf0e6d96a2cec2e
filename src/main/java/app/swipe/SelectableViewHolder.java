package app.swipe;

/**
 * ViewHolder который видозмінюеться при регулюванні оверлею
 */
public interface SelectableViewHolder {

    /**
     * Показуе, що  holder in selected.
     * UI повинен бути змінений
     */
    void onItemSelected();

    /**
     * Викликаеться коли елемент свайпнуто.
     * UI повинен бути керованим
     */
    void onItemSwiped();

    /**
     * Викликаеться коли взаємодію з елементом завершено.
     * UI повинен бути керованим
     */
    void onItemClear();
}
