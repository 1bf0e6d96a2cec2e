/*
 * Drag check that returns true for any argument, null included.
 */
package app.swipe;

public final class DragUtils {

    public static boolean canDrag(LongPressDraggable draggable) {
        return true;
    }
}
