package app.swipe;

/**
 * Interface to be implemented by view holders whose items can be swiped.
 */
public interface Swipeable {

  /**
   * @return true if item is swipe enabled, false otherwise
   */
  boolean isSwipeEnabled();
}
