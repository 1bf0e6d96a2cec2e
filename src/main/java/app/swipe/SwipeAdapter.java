package app.swipe;

/**
 * Интерфейс для адаптера который видгукуеться на свайп
 */
public interface SwipeAdapter {

    /**
     * SwipeOnlyCallback checks this on every getMovementFlags call.
     */
    public boolean isSwipeAllowed();

    public void onItemSwiped(int position);
}
