package app.swipe;

/**
 * Interface to be implemented by view holders whose items can be dragged
 * to reorder them.
 */
public interface LongPressDraggable {

  /**
   * @return true if item is draggable, false otherwise
   */
  boolean isLongPressDragAllowed();
}
