package app.swipe;

/**
 * Адаптер, який отримує позицію елементу, що перетягується (-1, коли елемент відпущено).
 */
public interface ItemDragAdapter extends ItemTouchAdapter {

    /**
     * MoveCallback sends the holder's v() when an interaction starts and -1 from clearView.
     */
    void onItemDragged(int position);
}
