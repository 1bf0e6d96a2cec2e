package app.swipe;

/**
 * Інтерфейс адаптера який відповідає на  свайп та перемыщення елементів
 */
public interface ItemTouchAdapter {

    boolean isDragEnabled();

    /**
     * Both callbacks ignore the returned value.
     */
    boolean onItemMove(int oldPosition, int newPosition);

    void onItemDismiss(int position);
}
